/*
 * Draws three nested, rounded translucent panels that show the integer values for the OUTER, MID
 * and INNER area types, each followed by a unit label. The values are copied from the incoming map
 * into local state by an effect keyed on that map, and every size and font size is derived from
 * the single width parameter. When the component is editable, a red message appears under the
 * panels whenever the three values do not add up to 100.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dalvirel.baseframework.constant.CentralPeripheralAreaType
import com.dalvirel.baseframework.constant.CentralPeripheralAreaType.INNER
import com.dalvirel.baseframework.constant.CentralPeripheralAreaType.MID
import com.dalvirel.baseframework.constant.CentralPeripheralAreaType.OUTER
import com.dalvirel.baseframework.generated.resources.Res
import com.dalvirel.baseframework.generated.resources.regions_not_sum_100
import com.dalvirel.baseframework.ui.theme.Theme
import org.jetbrains.compose.resources.stringResource

/**
 * Renders the values from the map and nothing else. A missing key shows as 0, and keys other than
 * OUTER, MID and INNER are ignored. The readOnly flag disables every click handler and hides the
 * sum check.
 */
@Composable
fun CentralPeripheral(
    width: Dp = Theme.dimens.centralPeripheralComponentDimensions.defaultWidth,
    values: Map<CentralPeripheralAreaType, Int>,
    readOnly: Boolean,
    measureUnit: String = "%",
    onValuesChange: ((Map<CentralPeripheralAreaType, Int>) -> Unit)? = null
) {
    // Inicializar valores
    var peripheral2Value by remember { mutableStateOf<Int?>(null) }
    var peripheral1Value by remember { mutableStateOf<Int?>(null) }
    var centralValue by remember { mutableStateOf<Int?>(null) }

    // Get values from input map
    LaunchedEffect(values) {
        // The effect restarts whenever the values map changes, so a new map replaces all three
        // fields. Before the effect first runs, the state is still null and each panel shows 0.
        peripheral2Value = values[OUTER]
        peripheral1Value = values[MID]
        centralValue = values[INNER]
    }

    // Reports the current values, missing ones as 0
    val notifyValuesChange = {
        onValuesChange?.invoke(
            mapOf(
                OUTER to (peripheral2Value ?: 0),
                MID to (peripheral1Value ?: 0),
                INNER to (centralValue ?: 0)
            )
        )
    }

    // All dimensions scale from width. For example, 340dp gives a height of 200dp, a middle panel
    // of about 240.8 by 125.9dp, and an inner panel of about 112.7 by 44.8dp.
    val centralPeripheralHeight = width / 1.7f
    val peripheral1Width = width / 1.412f
    val peripheral1Height = width / 2.7f
    // The inner panel is sized from the middle panel rather than from width. It therefore shrinks
    // in step with the middle panel.
    val centralWidth = peripheral1Width / 2.137f
    val centralHeight = peripheral1Height / 2.808f
    // The space left above and below the middle panel is split evenly. With width 340dp, (200 -
    // 125.9) / 2 gives about 37dp on each side.
    val guidelineOffset = (centralPeripheralHeight - peripheral1Height) / 2

    // The numeric value of this Dp is reused later as sp. So 340dp of width gives a font size of
    // 23.8sp.
    val textSize: Dp = width * .07f

    val shape = RoundedCornerShape(Theme.dimens.centralPeripheralComponentDimensions.corner)
    val borderStroke = BorderStroke(
        Theme.dimens.centralPeripheralComponentDimensions.borderStroke, Color.White
    )
    // The outer panel adds the border before the clip and background, so the white stroke follows
    // the same rounded shape as the fill.
    val boxDisplayMod = Modifier
        .border(borderStroke, shape)
        .clip(shape)
        .background(Color(0x26FFFFFF))
        .width(width)
        .height(centralPeripheralHeight)

    var clickCount by remember { mutableStateOf(0) }
    var peripheral1FocusRequester by remember { mutableStateOf(0) }
    var centralFocusRequester by remember { mutableStateOf(0) }

    // Clicks are only accepted when the component is editable. Each click only increments the
    // counter.
    val clickableMod = boxDisplayMod.clickable(enabled = !readOnly) {
        clickCount++
    }

    ConstraintLayout(modifier = clickableMod) {

        // The two guidelines sit the same distance from the top and the bottom. The middle panel
        // spans exactly the gap between them, so it is centred vertically.
        val topGuideline = createGuidelineFromTop(guidelineOffset)
        val bottomGuideline = createGuidelineFromBottom(guidelineOffset)

        // The outer value's top is linked to the same top guideline as the middle panel's top
        // edge.
        Row(
            modifier = Modifier.constrainAs(createRef()) {
                top.linkTo(topGuideline)
            },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "${peripheral2Value ?: 0}", style = MaterialTheme.typography.body1.copy(
                    color = Theme.colors.textFieldValue, fontSize = textSize.value.sp
                ), modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(bottom = Theme.dimens.centralPeripheralComponentDimensions.paddingBottom)
            )

            Text(
                " $measureUnit", style = MaterialTheme.typography.body1.copy(
                    color = Theme.colors.textFieldValue, fontSize = textSize.value.sp
                ), modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(bottom = Theme.dimens.centralPeripheralComponentDimensions.paddingBottom)
            )
        }

        // The middle panel is its own ConstraintLayout so the inner panel can be centred against
        // guidelines measured inside it. Its click increments a separate counter from the outer
        // panel's counter.
        ConstraintLayout(
            modifier = Modifier
                .border(
                    BorderStroke(Theme.dimens.centralPeripheralComponentDimensions.borderStroke, Color.White),
                    shape
                )
                .clickable(enabled = !readOnly) {
                    peripheral1FocusRequester++
                }
                .clip(shape)
                .constrainAs(createRef()) {
                    top.linkTo(topGuideline)
                    bottom.linkTo(bottomGuideline)
                }
                .background(Color(0x26FFFFFF))
                .width(peripheral1Width)
                .height(peripheral1Height)
        ) {
            // The same centring as the outer level is applied one level down. With width 340dp,
            // (125.9 - 44.8) / 2 puts each guideline about 40.5dp in from the middle panel's
            // edges.
            val centralGuidelineOffset = (peripheral1Height - centralHeight) / 2
            val centralTopGuideline = createGuidelineFromTop(centralGuidelineOffset)
            val centralBottomGuideline = createGuidelineFromBottom(centralGuidelineOffset)

            Row(
                modifier = Modifier.constrainAs(createRef()) {
                    top.linkTo(centralTopGuideline)
                }
            ) {
                Text(
                    text = "${peripheral1Value ?: 0}", style = MaterialTheme.typography.body1.copy(
                        color = Theme.colors.textFieldValue, fontSize = textSize.value.sp
                    ), modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(bottom = Theme.dimens.centralPeripheralComponentDimensions.paddingBottom)
                )

                Text(
                    " $measureUnit", style = MaterialTheme.typography.body1.copy(
                        color = Theme.colors.textFieldValue, fontSize = textSize.value.sp
                    ), modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(bottom = Theme.dimens.centralPeripheralComponentDimensions.paddingBottom)
                )
            }

            // The inner panel centres its value and unit both ways inside a fixed-size box. It
            // also has its own click counter, which is disabled in read-only mode.
            Row(
                modifier = Modifier
                    .border(
                        BorderStroke(Theme.dimens.centralPeripheralComponentDimensions.borderStroke, Color.White),
                        shape
                    )
                    .clickable(enabled = !readOnly) {
                        centralFocusRequester++
                    }
                    .clip(shape)
                    .constrainAs(createRef()) {
                        top.linkTo(centralTopGuideline)
                        bottom.linkTo(centralBottomGuideline)
                    }
                    .background(Color(0x26FFFFFF))
                    .width(centralWidth)
                    .height(centralHeight),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    text = "${centralValue ?: 0}", style = MaterialTheme.typography.body1.copy(
                        color = Theme.colors.textFieldValue, fontSize = textSize.value.sp
                    )
                )

                Text(
                    " $measureUnit", style = MaterialTheme.typography.body1.copy(
                        color = Theme.colors.textFieldValue, fontSize = textSize.value.sp
                    )
                )
            }
        }

        // In read-only mode the values are only displayed, so no sum check is made.
        if (!readOnly) {
            // Missing values count as 0 in the sum. For example, 30, 30 and a missing INNER give
            // 60, which shows the error.
            val sum = (peripheral1Value ?: 0) + (peripheral2Value ?: 0) + (centralValue ?: 0)

            // Only an exact total of 100 passes. Both 99 and 101 show the message.
            val isError = sum != 100

            if (isError) {
                // The padding is 2.5% of width, so 340dp of width gives 8.5dp of padding.
                val textPadding = (width * 0.025f)
                // The message font is three quarters of the value font, with a floor of 10sp. For
                // widths below about 190dp, the floor applies; at 340dp, the result is about
                // 17.9sp.
                Text(
                    text = stringResource(Res.string.regions_not_sum_100),
                    color = Color.Red,
                    fontSize = (textSize.value * .75f).coerceAtLeast(10f).sp,
                    textAlign = TextAlign.Center, modifier = Modifier
                        .padding(
                            start = textPadding,
                            end = textPadding,
                            bottom = textPadding
                        )
                        .constrainAs(createRef()) {
                        }
                )
            }
        }

    }
}
