/*
 * Lays out four tinted boxes inside a ConstraintLayout, one for each PositionAreaType half, each
 * showing the caller's string for that area. PositionValuesContent places and sizes the boxes and
 * passes each its value and optional label, and PositionHalf draws one box. Text sizes come in as
 * Dp and are turned into sp by their plain number.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dalvirel.baseframework.constant.PositionAreaType
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.left_half
import com.dalvirel.baseframework.generated.resources.right_half
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The inside of the Position box. The left and right halves are full-height columns and the top
 * and bottom halves are bands across the whole width, so the halves overlap in the corners. Each
 * shows its value; the left and right ones also carry their labels, the top and bottom labels
 * stand outside the box.
 */
@Composable
fun ConstraintLayoutScope.PositionValuesContent(
    shape: Shape,
    background: Color,
    verticalBoxWidth: Dp,
    verticalBoxHeight: Dp,
    horizontalBoxWidth: Dp,
    horizontalBoxHeight: Dp,
    titleTextSize: Dp,
    values: Map<PositionAreaType, String>,
    valuesTextSize: Dp,
) {
    // Each ref links one half's constrainAs block to its Modifier.
    val (leftRef, rightRef, topRef, bottomRef) = createRefs()
    PositionHalf(
        Modifier.constrainAs(leftRef) {
            // The left column is pinned to the parent's top-start corner at the vertical box size.
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }.size(verticalBoxWidth, verticalBoxHeight),
        shape, background, Res.string.left_half, values[PositionAreaType.LEFT_HALF], titleTextSize, valuesTextSize
    )
    PositionHalf(
        Modifier.constrainAs(rightRef) {
            // The right column mirrors the left one, pinned to the top-end corner.
            top.linkTo(parent.top)
            end.linkTo(parent.end)
        }.size(verticalBoxWidth, verticalBoxHeight),
        shape, background, Res.string.right_half, values[PositionAreaType.RIGHT_HALF], titleTextSize, valuesTextSize
    )
    // The two bands are composed after the columns, so where they overlap in the corners the bands
    // are drawn on top. The label is null because the top and bottom labels stand outside the box.
    PositionHalf(
        Modifier.constrainAs(topRef) {
            // The top band starts at the top-start corner and is only as wide as
            // horizontalBoxWidth.
            top.linkTo(parent.top)
            start.linkTo(parent.start)
        }.size(horizontalBoxWidth, horizontalBoxHeight),
        shape, background, null, values[PositionAreaType.TOP_HALF], titleTextSize, valuesTextSize
    )
    PositionHalf(
        Modifier.constrainAs(bottomRef) {
            // The bottom band is anchored to the parent's bottom edge rather than to its top.
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
        }.size(horizontalBoxWidth, horizontalBoxHeight),
        shape, background, null, values[PositionAreaType.BOTTOM_HALF], titleTextSize, valuesTextSize
    )
}

/**
 * One tinted half: its label, when given, above its value; a missing value shows nothing.
 */
@Composable
private fun PositionHalf(
    modifier: Modifier,
    shape: Shape,
    background: Color,
    label: StringResource?,
    value: String?,
    titleTextSize: Dp,
    valuesTextSize: Dp,
) {
    // The clip comes before the background, so the tint fills only the shape, and the content is
    // centred in the box.
    Box(modifier.clip(shape).background(background), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // When there is no label, the column holds only the value.
            label?.let {
                // The Dp number is reused as sp, so 14.dp gives 14.sp and the text still follows
                // the user's font scale.
                Text(
                    text = stringResource(it),
                    style = MaterialTheme.typography.body2.copy(
                        color = Theme.colors.textFieldValue,
                        fontSize = TextUnit(titleTextSize.value, TextUnitType.Sp)
                    )
                )
            }
            // A null value shows as an empty string, so a missing area draws a blank box rather
            // than failing.
            Text(
                text = value.orEmpty(),
                style = MaterialTheme.typography.body2.copy(
                    color = Theme.colors.textFieldValue,
                    fontSize = TextUnit(valuesTextSize.value, TextUnitType.Sp)
                )
            )
        }
    }
}
