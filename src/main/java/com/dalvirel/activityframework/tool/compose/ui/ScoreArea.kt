/*
 * Draws a score strip from ScoreBlock pieces: a left block with rounded outer corners, an optional
 * square middle block and a right block with rounded outer corners. Each piece is a clipped
 * coloured box holding one line of centred white text. ScoreAreaOnePlayer and ScoreAreaTwoPlayer
 * place these blocks at fixed widths. ScoreAreaWithMeter sizes and colours the two side blocks
 * from each player's share of the total score, then shifts the row so the middle block stays in
 * place.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import kotlin.math.max
import kotlin.math.min

/**
 * The outer box of size width gets the shape and colour, and the text sits in an inner box of size
 * contentWidth. A wide block can therefore keep its label near the neighbouring block instead of
 * centring it across the whole width. Padding applies inside contentWidth, so with the defaults
 * the text has contentWidth minus 16 of horizontal room.
 */
@Composable
fun ScoreBlock(
    scoreElement: ScoreElement,
    type: ScoreBlockType,
    width: Number,
    contentWidth: Number,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    height: Number = 38f,
    cornerRadius: Number = 10f,
    fontSize: Number = 20f,
    fontWeight: FontWeight = FontWeight.Normal,
    horizontalPadding: Number = 8f,
    verticalPadding: Number = 4f,
) {
    // Only the outer edge of a side block is rounded, so a LEFT, CENTER, RIGHT row reads as one
    // pill with square joins.
    val shape = when (type) {
        ScoreBlockType.LEFT ->
            RoundedCornerShape(
                topStart = cornerRadius.vdp,
                bottomStart = cornerRadius.vdp,
            )

        ScoreBlockType.CENTER ->
            RectangleShape

        ScoreBlockType.RIGHT ->
            RoundedCornerShape(
                topEnd = cornerRadius.vdp,
                bottomEnd = cornerRadius.vdp,
            )
    }

    // Side blocks push their content toward the inner edge, which only shows when contentWidth is
    // less than width.
    val alignment = when (type) {
        ScoreBlockType.LEFT ->
            Alignment.CenterEnd

        ScoreBlockType.CENTER ->
            Alignment.Center

        ScoreBlockType.RIGHT ->
            Alignment.CenterStart
    }

    Box(
        modifier = modifier
            .width(width.vdp)
            .height(height.vdp)
            .clip(shape)
            .background(color = color),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .align(alignment)
                .width(contentWidth.vdp)
                .padding(horizontal = horizontalPadding.vdp)
                .padding(vertical = verticalPadding.vdp),
            contentAlignment = Alignment.Center,
        ) {
            // One line with lineHeight equal to fontSize keeps the label within the fixed block
            // height.
            Text(
                text = scoreElement.displayText(),
                fontSize = fontSize.vsp,
                fontWeight = fontWeight,
                color = Color.White,
                textAlign = TextAlign.Center,
                lineHeight = fontSize.vsp,
                maxLines = 1,
            )
        }
    }
}

/**
 * The left block always shows the score in bold at size 22, and the right block shows the caller's
 * element at default styling.
 */
@Composable
fun ScoreAreaOnePlayer(
    score: Int,
    rightElement: ScoreElement,
    modifier: Modifier = Modifier,
    width: Float = 105f,
    contentWidth: Float = width,
    spacing: Float = 4f,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing.vdp),
        verticalAlignment = Alignment.Top,
    ) {
        ScoreBlock(
            scoreElement = ScoreElement.Score(value = score),
            type = ScoreBlockType.LEFT,
            width = width,
            contentWidth = contentWidth,
            fontSize = 22f,
            fontWeight = FontWeight.Bold,
        )
        ScoreBlock(
            scoreElement = rightElement,
            type = ScoreBlockType.RIGHT,
            width = width,
            contentWidth = contentWidth,
        )
    }
}

/**
 * Both side blocks share one width and show the two scores, and the centre element fills its own
 * width.
 */
@Composable
fun ScoreAreaTwoPlayer(
    leftScore: Int,
    rightScore: Int,
    centerElement: ScoreElement,
    modifier: Modifier = Modifier,
    centerWidth: Float = 105f,
    sideWidth: Float = 70f,
    sideContentWidth: Float = sideWidth,
    spacing: Float = 4f,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing.vdp),
        verticalAlignment = Alignment.Top,
    ) {
        ScoreBlock(
            scoreElement = ScoreElement.Score(value = leftScore),
            type = ScoreBlockType.LEFT,
            width = sideWidth,
            contentWidth = sideContentWidth,
            fontSize = 22f,
            fontWeight = FontWeight.Bold,
        )
        ScoreBlock(
            scoreElement = centerElement,
            type = ScoreBlockType.CENTER,
            width = centerWidth,
            contentWidth = centerWidth,
        )
        ScoreBlock(
            scoreElement = ScoreElement.Score(value = rightScore),
            type = ScoreBlockType.RIGHT,
            width = sideWidth,
            contentWidth = sideContentWidth,
            fontSize = 22f,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Each side bar is minBarWidth plus a share of a growth space. The growth space scales with the
 * total score up to maxScore, and each player's part of it follows their fraction of the total.
 */
@Composable
fun ScoreAreaWithMeter(
    leftScore: Int,
    rightScore: Int,
    centerElement: ScoreElement,
    modifier: Modifier = Modifier,
    maxScore: Int = 10,
    maxWidth: Float = 550f,
    minBarWidth: Float = 70f,
    centerWidth: Float = 105f,
    barContentWidth: Float = minBarWidth,
    spacing: Float = 4f,
    onLayout: (LayoutData) -> Unit,
) {
    data class PlayerBar(
        val width: Double,
        val color: Color,
    )

    // If both scores are zero the total is zero, and this returns 0 instead of dividing.
    fun ratio(value: Int, total: Double): Double = if (total > 0.0) value / total else 0.0

    // Maps a share to one of five colour bands. The upper two bounds are inclusive and the lower
    // two exclusive, so exactly 0.4 falls in the fourth band and exactly 0.2 in the last.
    fun Double.toColor(): Color = when {
        this >= 0.8 -> Color(0xFF1976D2)
        this >= 0.6 -> Color(0xFF388EC3)
        this > 0.4 -> Color(0xFFFFB300)
        this > 0.2 -> Color(0xFFF57C00)
        else -> Color(0xFFD32F2F)
    }

    // Doubling the share gives the full extra width to any player with half or more of the total,
    // so equal scores put both bars at minWidth plus extraWidth.
    fun Double.toPlayerBar(minWidth: Float, extraWidth: Double): PlayerBar =
        PlayerBar(minWidth + min(1.0, 2 * this) * extraWidth, toColor())

    // With the defaults, scores 3 and 1 give a sum of 4 and shares of 0.75 and 0.25. The extra
    // width is min(1, 0.4) × 550 = 220, so the left bar is 290 in the second band and the right
    // bar is 70 + 0.5 × 220 = 180 in the fourth. Negative scores count as zero here, but the
    // blocks display the values as passed.
    val (left, right) = remember(leftScore, rightScore, maxScore, maxWidth, minBarWidth) {
        val left = max(0, leftScore)
        val right = max(0, rightScore)
        val sum = (left + right).toDouble()
        val leftR = ratio(left, sum)
        val rightR = ratio(right, sum)
        // Once the total reaches maxScore, the growth space stays at maxWidth.
        val maxW = min(1.0, (sum / maxScore)) * maxWidth
        Pair(leftR.toPlayerBar(minBarWidth, maxW), rightR.toPlayerBar(minBarWidth, maxW))
    }
    // Shift the row so the center block stays centered when the bars differ in width.
    val offsetX = remember(left, right) { (right.width - left.width) / 2 }
    // With the example widths of 290 and 180, the row shifts by -55. onLayout receives the row's
    // layout data each time it is globally positioned.
    Row(
        modifier = modifier
            .offset(x = offsetX.vdp)
            .onGloballyPositioned { onLayout(it.toLayoutData()) },
        horizontalArrangement = Arrangement.spacedBy(spacing.vdp),
        verticalAlignment = Alignment.Top,
    ) {
        // Content width stays at barContentWidth while the bar grows, so the score stays beside
        // the centre block.
        ScoreBlock(
            scoreElement = ScoreElement.Score(value = leftScore),
            type = ScoreBlockType.LEFT,
            width = left.width,
            contentWidth = barContentWidth,
            fontSize = 22f,
            fontWeight = FontWeight.Bold,
            color = left.color,
        )
        ScoreBlock(
            scoreElement = centerElement,
            type = ScoreBlockType.CENTER,
            width = centerWidth,
            contentWidth = centerWidth,
        )
        ScoreBlock(
            scoreElement = ScoreElement.Score(value = rightScore),
            type = ScoreBlockType.RIGHT,
            width = right.width,
            contentWidth = barContentWidth,
            fontSize = 22f,
            fontWeight = FontWeight.Bold,
            color = right.color,
        )
    }
}
