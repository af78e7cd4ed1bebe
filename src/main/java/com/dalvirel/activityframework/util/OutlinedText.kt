/*
 * Draws text with a colored outline by stacking two Text composables in a Box: the lower one draws
 * only the glyph stroke in outlineColor, and the upper one fills the glyphs in color. Both styles
 * are merged from one base style, so the two layers lay out identically and line up. The stroke
 * width scales with the font size through outlineRatio.
 */
package com.dalvirel.activityframework.util

import androidx.compose.foundation.layout.Box
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.dalvirel.activityframework.tool.compose.ui.vsp

@Composable
fun OutlinedText(
    text: String,
    size: Float,
    modifier: Modifier = Modifier,
    outlineRatio: Float = 0.06f,
    color: Color = Color.Black,
    outlineColor: Color = Color.White,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
) {
    // Shadows the Float parameter, so every use below gets the value returned by vsp.
    val size = size.vsp

    val density = LocalDensity.current
    // The stroke width in pixels is a fraction of the font size; for example, a 50 px size with
    // the default 0.06 gives a 3 px stroke.
    val strokePx = with(density) { size.toPx() } * outlineRatio

    val baseTextStyle = LocalTextStyle.current.merge(
        TextStyle(
            fontSize = size,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            fontFamily = fontFamily,
            lineHeight = size,
        )
    )

    val outlineTextStyle = baseTextStyle.merge(
        TextStyle(
            color = outlineColor,
            drawStyle = Stroke(
                width = strokePx,
                join = StrokeJoin.Round
            )
        )
    )

    val fillTextStyle = baseTextStyle.merge(
        TextStyle(
            color = color
        )
    )

    // The fill must come second so it paints over the inner part of the stroke and leaves only the
    // rim visible.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Outline on bottom
        Text(text = text, style = outlineTextStyle, textAlign = textAlign)
        // Fill on top
        Text(text = text, style = fillTextStyle, textAlign = textAlign)
    }
}
