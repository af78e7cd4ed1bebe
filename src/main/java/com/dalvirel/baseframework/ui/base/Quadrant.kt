/*
 * Draws a fixed-size, rounded, translucent tile with one string centred in it. All sizes come from
 * Theme.dimens.quadrantComponentDimensions and the text colour from Theme.colors, so the tile's
 * size follows the theme and not the length of the text.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

import com.dalvirel.baseframework.ui.theme.Theme

@Composable
fun Quadrant(value: String) {
    // One shape serves both border and clip, so the outline and the clipped fill share the same
    // corners.
    val shape = RoundedCornerShape(Theme.dimens.quadrantComponentDimensions.corner)
    // Order matters: clip comes before background so the fill stays inside the corners, and
    // padding comes after the fixed width and height, so it shrinks only the text area.
    val modifier = Modifier
        .border(
            border = BorderStroke(
                Theme.dimens.quadrantComponentDimensions.borderStroke,
                Color.White
            ),
            shape = shape
        )
        .clip(shape)
        .background(Color(0x26FFFFFF)) // white at about 15% opacity
        .width(Theme.dimens.quadrantComponentDimensions.width)
        .height(Theme.dimens.quadrantComponentDimensions.height)
        .padding(Theme.dimens.quadrantComponentDimensions.padding)

    // TopStart applies only to children without their own alignment, and the Text overrides it
    // with Center.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        val textStyle = MaterialTheme.typography.body1
        // Only the numeric value of fontSize is kept and read as sp, so a value of 14 gives 14.sp.
        Text(
            value,
            modifier = Modifier.align(Alignment.Center),
            style = textStyle.copy(
                color = Theme.colors.textFieldValue,
                fontSize = TextUnit(
                    Theme.dimens.quadrantComponentDimensions.fontSize.value,
                    TextUnitType.Sp
                )
            )
        )
    }
}
