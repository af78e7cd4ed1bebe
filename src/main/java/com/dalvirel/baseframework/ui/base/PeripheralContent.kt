/*
 * Draws a rounded, bordered panel whose size comes from one width, showing an inner value in a
 * white square and an outer value as white text at the top-end corner. Both values live in
 * caller-owned MutableState objects, and null is shown as 0. A click builds a map from the two
 * states and passes it to PeripheralComponent.shiftValues. It then writes the map's entries back
 * into the states and hands both values to the optional callback.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dalvirel.baseframework.constant.PeripheralAreaType
import com.dalvirel.baseframework.ui.theme.Theme

/**
 * Content of the peripheral area. Clicking it (unless [readOnly]) shifts the inner and outer
 * values through [PeripheralComponent.shiftValues] and reports them to [callback].
 */
@Composable
internal fun PeripheralContent(width: Dp?,
        callback: ((Map<PeripheralAreaType, Number>) -> Unit)?, readOnly: Boolean,
        innerValue: MutableState<Number?>,
        outerValue: MutableState<Number?>) {

    // A null width falls back to the theme default, and every other size scales from totalWidth;
    // for 300dp this gives profileWidth 19.5dp, height about 169.4dp and spacing about 88.6dp.
    val totalWidth = width ?: Theme.dimens.peripheralComponentDimensions.defaultWidth
    val profileWidth = (totalWidth * 0.065f)
    val totalHeight = totalWidth / 1.771f
    val horizontalSpacing = (totalWidth / 3.385f)

    // Rebuilt only when callback changes; it reads both states at call time and reports null as 0,
    // so the callback always receives two non-null numbers.
    val onValueChange = remember(callback) {
        {
            callback?.invoke(mapOf(PeripheralAreaType.INNER to (innerValue.value ?: 0),
                PeripheralAreaType.OUTER to (outerValue.value ?: 0)))
        }
    }

    // The current values are copied into a mutable map because shiftValues receives a map and
    // OUTER, and the results are read back from that map afterwards.
    val onClick: () -> Unit = remember(onValueChange) {
        {
            val values = mutableMapOf<PeripheralAreaType, Number>(
                PeripheralAreaType.INNER to (innerValue.value ?: 0),
                PeripheralAreaType.OUTER to (outerValue.value ?: 0))
            PeripheralComponent.shiftValues(values, PeripheralAreaType.OUTER)
            // Writing the states before onValueChange runs makes the callback report the
            // post-shift values; a missing map entry stores null, which later displays as 0.
            innerValue.value = values[PeripheralAreaType.INNER]
            outerValue.value = values[PeripheralAreaType.OUTER]
            onValueChange()
        }
    }
    val shape = RoundedCornerShape(Theme.dimens.peripheralComponentDimensions.corner)
    val modifier = Modifier.border(
        BorderStroke(Theme.dimens.peripheralComponentDimensions.borderStroke, Color.White),
        shape).clip(shape).background(Color(0x26FFFFFF)).width(totalWidth).height(totalHeight)

    // With readOnly the click is disabled, so the values can only change from outside this
    // composable.
    ConstraintLayout(modifier = modifier.clickable(enabled = !readOnly, onClick = onClick)) {
        val (innerArea, outerArea) = createRefs()
        Box(modifier = Modifier
                .constrainAs(innerArea) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    // The inner square's side equals its start margin (horizontalSpacing), and it
                    // is centred vertically.
                    start.linkTo(parent.start, margin = horizontalSpacing)
                }
                .size(horizontalSpacing)
                .clip(shape)
                .background(Color.White),
            contentAlignment = Alignment.Center) {
            // The text size takes profileWidth's dp number as sp, so 19.5dp becomes 19.5sp.
            Text(text = (innerValue.value ?: 0).toString(),
                fontSize = profileWidth.value.sp,
                color = Color.Black)
        }
        Text(modifier = Modifier.constrainAs(outerArea) {
                top.linkTo(parent.top)
                end.linkTo(parent.end, margin = profileWidth)
            },
            text = (outerValue.value ?: 0).toString(),
            fontSize = profileWidth.value.sp,
            color = Color.White)
    }
}
