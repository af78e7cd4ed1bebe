/*
 * Draws a fixed-proportion position widget: a bordered rounded box with one label above it and one
 * below, all sized from a single width value. The caller passes a width and a map of area types to
 * strings, and the map is handed untouched to PositionValuesContent, which fills the box.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dalvirel.baseframework.constant.PositionAreaType
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.bottom_half
import com.dalvirel.baseframework.generated.resources.top_half
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

@Composable
fun Position(
    width: Dp = Theme.dimens.positionComponentDimensions.defaultWidth,
    values: Map<PositionAreaType, String>
) {
    // Font sizes come from the width's dp number and are reused as sp later, so text scales with
    // the widget. At 208dp this gives 8.32 and 10.4.
    val titleTextSize = width * .04f
    val valuesTextSize = width * .05f

    val marginTop = width / 11
    val marginBottom = width / 11

    // Total height is the box plus both margins, so each label sits in its own margin band. At
    // 208dp: 100 + 18.9 + 18.9 ≈ 137.8dp.
    val height = (width / 2.08f) + marginTop + marginBottom

    val shape = RoundedCornerShape(Theme.dimens.positionComponentDimensions.corner)
    val halfHeight = width / 2.08f
    val horizontalTopAndBottomBoxHeight = width / 6.638f

    val backgroundHorizontalPositionBoxes = Color.White.copy(alpha = .15f)

    ConstraintLayout(
        Modifier
            .size(width, height)
    ) {
        val (topHalf, bottomHalf, box) = createRefs()

        // An empty constraint block keeps this label at the parent's top-left. Its padding roughly
        // centres the text in the top margin and stays positive for any positive width, since
        // 0.0455·width − 0.02·width > 0.
        Text(
            text = stringResource(Res.string.top_half),
            style = MaterialTheme.typography.body2.copy(
                color = Theme.colors.textFieldValue,
                fontSize = TextUnit(titleTextSize.value, TextUnitType.Sp)
            ),
            modifier = Modifier
                .constrainAs(topHalf) {}
                .padding(top = marginTop / 2 - titleTextSize / 2)
        )
        Text(
            text = stringResource(Res.string.bottom_half),
            style = MaterialTheme.typography.body2.copy(
                color = Theme.colors.textFieldValue,
                fontSize = TextUnit(titleTextSize.value, TextUnitType.Sp)
            ),
            modifier = Modifier
                .constrainAs(bottomHalf) {
                    // Anchoring to the parent bottom places this label in the bottom margin band,
                    // mirroring the top label.
                    bottom.linkTo(parent.bottom)
                }
                .padding(bottom = marginBottom / 2 - titleTextSize / 2)
        )

        // === CONTENEDOR PRINCIPAL ===
        ConstraintLayout(
            modifier = Modifier
                .border(BorderStroke(Theme.dimens.applyModifier(1.dp), Color.White), shape)
                .clip(shape)
                .background(color = Color(0x26FFFFFF))
                .width(width)
                .height(halfHeight)
                .constrainAs(box) {
                    absoluteLeft.linkTo(parent.absoluteLeft)
                    // Offsetting by marginTop keeps the box clear of the top label and leaves
                    // exactly marginBottom below it.
                    top.linkTo(parent.top, margin = marginTop)
                }
        ) {
            // The content gets the shape, fill colour and sizes computed above, including 0.488 of
            // the width (about 101.5dp at 208dp).
            PositionValuesContent(
                shape,
                backgroundHorizontalPositionBoxes,
                width * 0.488f,
                halfHeight,
                width,
                horizontalTopAndBottomBoxHeight,
                titleTextSize,
                values,
                valuesTextSize,
            )
        }
    }
}
