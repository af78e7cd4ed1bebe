/*
 * Builds a Compose screen that shows two groups of image assets side by side: one group to hit and
 * one not to hit. Each group sits in a bordered panel with an uppercase title above a grid of its
 * images. PresentationScreen places the two InfoPanels in a row and, when a continue callback is
 * given, adds a button aligned to their combined width. InfoPanel and SectionBox both draw their
 * images through DrawAssetsGrid, which splits a list into full rows of a fixed column count plus
 * one shorter row. All sizes use the vdp and vsp units.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.continue_
import com.dalvirel.activityframework.generated.resources.dont_hit
import com.dalvirel.activityframework.generated.resources.hit
import com.dalvirel.activityframework.util.OutlinedText
import com.dalvirel.baseframework.model.Asset
import org.jetbrains.compose.resources.stringResource

/**
 * Stacks a rounded label over an asset grid with a 40 vdp gap between them. The width only sizes
 * the label; the grid takes its size from columns and its own item defaults.
 */
@Composable
fun SectionBox(
    label: String, width: Dp = 135.vdp,
    assets: List<Asset>,
    columns: Int,
    goTarget: Boolean,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        LabelBox(text = label, width = width)
        Spacer(modifier = Modifier.height(40.vdp))
        DrawAssetsGrid(assets = assets, columns = columns, goTarget = goTarget)
    }

}

@Composable
fun LabelBox(
    text: String,
    width: Dp = 135.vdp,
    height: Dp = 45.vdp
) {
    Box(
        modifier = Modifier
            .size(width = width, height = height)
            .background(
                color = Color(0xFF575E67),
                shape = RoundedCornerShape(30.vdp)
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = Color.White, fontSize = 28.vsp, lineHeight = 28.vsp)
    }
}

@Composable
fun DrawAssetsGrid(
    assets: List<Asset>,
    columns: Int,
    goTarget: Boolean,
    itemWidth: Float = 60f,
    itemHeight: Float = 30f
) {
    // Index of the next asset to draw, shared across all rows
    var assetIdx = 0
    // Reads and advances the shared assetIdx, so each call continues where the previous row
    // stopped. Rows must be composed in order for every asset to appear once.
    @Composable
    fun DrawRow(spacing: Float, assets: List<Asset>, goTarget: Boolean, itemWidth: Float, itemCount: Int) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.vdp),
            verticalAlignment = Alignment.Top
        ) {
            repeat(itemCount) {
                // Skips any slot past the end of the list, so a row asked for more items than
                // remain draws only those that are left.
                if (assetIdx < assets.size) {
                    val bitmap = assets[assetIdx].toImageBitmap()
                    // itemWidth sets both sides of a square image slot, and Fit scales the bitmap
                    // inside it without cropping. Every image in one grid gets the same
                    // description, taken from goTarget.
                    Image(
                        bitmap = bitmap,
                        contentDescription = if (goTarget) "GO Target" else "NO GO Target",
                        modifier = Modifier
                            .size(itemWidth.vdp),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                    assetIdx++
                }
            }
        }
    }

    Column(Modifier) {
        // Columns must be greater than zero because it is the divisor. For example, 7 assets in 3
        // columns give fullRows 2 and remainder 1, which draws rows of 3, 3 and 1.
        val fullRows = assets.size / columns
        val remainder = assets.size % columns
        repeat(fullRows) {
            // itemHeight is used as the horizontal gap between images and as the height of the
            // spacer between rows, not as an image size.
            DrawRow(spacing = itemHeight, assets = assets, goTarget = goTarget, itemWidth = itemWidth, itemCount = columns)
            // A spacer follows every full row, including the last one, so a list that divides
            // evenly ends with a trailing gap.
            Spacer(modifier = Modifier.height(itemHeight.vdp))
        }
        if (remainder > 0) {
            DrawRow(spacing = itemHeight, assets = assets, goTarget = goTarget, itemWidth = itemWidth, itemCount = remainder)
        }
    }
}

/**
 * Fills all available space and pins a 150 by 50 vdp pill to the bottom-right corner, inset by 18
 * vdp. The clip comes before clickable and background, so the click ripple and the fill are both
 * drawn with rounded corners.
 */
@Composable
fun ContinueButton(onClicked: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(18.vdp)
                .size(150.vdp, 50.vdp)
                .clip(RoundedCornerShape(60.vdp))
                .clickable { onClicked() }
                .background(
                    color = Color(0xFF1A78B9),
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(Res.string.continue_),
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 18.vsp, lineHeight = 18.vsp
            )
        }
    }
}

/**
 * Draws a fixed-size panel whose background and border share one corner radius. The title is
 * uppercased, and the assets are always laid out in 3 columns with 70 vdp images and 40 vdp gaps.
 */
@Composable
fun InfoPanel(
    assets: List<Asset>, goTarget: Boolean, text: String,
    height: Float, width: Float,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Gray.copy(alpha = 0.5f),
    borderColor: Color = Color.White,
    borderWidth: Float = 2f,
    cornerRadius: Float = 8f,
    textSize: Float = 40f
) {
    Box(
        modifier = modifier
            .width(width.vdp)
            .height(height.vdp)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(cornerRadius.vdp)
            )
            .border(
                BorderStroke(borderWidth.vdp, borderColor),
                shape = RoundedCornerShape(cornerRadius.vdp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OutlinedText(
                text = text.uppercase(),
                size = textSize,
                modifier = Modifier.padding(top = 13.vdp),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
            )
            // fillMaxSize here takes the height left below the title, so the grid is centered in
            // the panel's lower area.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                DrawAssetsGrid(assets, columns = 3, goTarget = goTarget, itemWidth = 70f, itemHeight = 40f)
            }
        }
    }
}

@Composable
fun PresentationScreen(hitAssets: List<Asset>, noHitAssets: List<Asset>, modifier: Modifier = Modifier, onContinue: (()->Unit)? = null) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Two 533 by 640 panels with a 14 vdp gap make the row 1080 vdp wide.
            Row(horizontalArrangement = Arrangement.spacedBy(14.0f.vdp),
                verticalAlignment = Alignment.CenterVertically) {
                InfoPanel(assets = hitAssets, goTarget = true, text = stringResource(
                    Res.string.hit), height = 640f, width = 533f)
                InfoPanel(assets = noHitAssets, goTarget = false, text = stringResource(Res.string.dont_hit), height = 640f, width = 533f)
            }
            // The spacer is placed even when no button follows.
            Spacer(Modifier.height(18.vdp))
            if (onContinue != null) {
                // The width is 2 × 533 + 14 = 1080 vdp, which matches the panel row. With
                // CenterEnd, the button's right edge lines up with the second panel's right edge.
                Box(modifier = Modifier.width((2*533f+14f).vdp),
                    contentAlignment = Alignment.TopStart) {
                    Button(text = stringResource(Res.string.continue_),
                        modifier = Modifier.align(Alignment.CenterEnd),
                        backgroundColor = ButtonColor.PRIMARY,
                        buttonWidth = 185,
                        onClick = onContinue)
                }
            }
        }
    }
}
