/*
 * Draws a pause menu: a "paused" title over a row of three custom buttons, all placed on the
 * shared Background. Button is the local composable declared here, because the Material Button is
 * not imported. PauseScreen owns no state. Each button only forwards one ButtonType to the single
 * onMenuButtonClick callback, and the caller decides what happens next.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.paused
import com.dalvirel.activityframework.generated.resources.quit
import com.dalvirel.activityframework.generated.resources.restart
import com.dalvirel.activityframework.generated.resources.resume
import com.dalvirel.baseframework.ui.reusables.Background

import java.util.Locale

import org.jetbrains.compose.resources.stringResource

/**
 * Draws a rounded-parallelogram Surface in the given ButtonColor, and its whole area is clickable.
 * Width, height and font size are plain Numbers passed through vdp and vsp, so by default the
 * button is 185 by 45 with text size 18.
 */
@Composable
fun Button(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: ButtonColor,
    buttonWidth: Number = 185,
    buttonHeight: Number = 45,
    fontSize: Number = 18,
    onClick: () -> Unit,
) {
    // remember keeps one interaction source across recompositions. Passing it with indication set
    // to null makes clicks register without drawing a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Surface(
        // Clickable without a ripple indication
        modifier = modifier
            .width(buttonWidth.vdp)
            .height(buttonHeight.vdp)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
        shape = RoundedParallelogramShape(),
        color = backgroundColor.color,
        elevation = 4.vdp,
    ) {
        // The Box fills the sized Surface so the label sits centered inside it.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Locale.ROOT keeps uppercasing independent of the device language, and a space pads
            // each side, so "quit" becomes " QUIT ". lineHeight equals fontSize, so each line is
            // exactly one font size tall.
            Text(
                text = " ${text.uppercase(Locale.ROOT)} ",
                color = Color.White,
                fontSize = fontSize.vsp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.W300,
                lineHeight = fontSize.vsp,
                style = MaterialTheme.typography.subtitle1,
            )
        }
    }
}

/**
 * Each button sends its own ButtonType, and the quit button sends MAIN_MENU.
 */
@Composable
fun PauseScreen(
    onMenuButtonClick: (ButtonType) -> Unit,
) {
    // Spacer size sets width and height together. In the Column, the 70 square adds a vertical gap
    // under the title, and in the Row, the 5 squares add horizontal gaps.
    val spacing = 5.vdp
    val contentPadding = 70.vdp
    Background {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = stringResource(Res.string.paused),
                    color = Color.Black,
                    fontSize = 24.vsp,
                    lineHeight = 24.vsp,
                )
                Spacer(modifier = Modifier.size(contentPadding))
                // With default sizes, the row is 185 × 3 + 5 × 2 = 565 vdp wide.
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Button(
                        text = stringResource(Res.string.restart),
                        backgroundColor = ButtonColor.SECONDARY,
                    ) {
                        onMenuButtonClick(ButtonType.RESTART)
                    }
                    Spacer(modifier = Modifier.size(spacing))
                    Button(
                        text = stringResource(Res.string.resume),
                        backgroundColor = ButtonColor.ALTERNATIVE,
                    ) {
                        onMenuButtonClick(ButtonType.RESUME)
                    }
                    Spacer(modifier = Modifier.size(spacing))
                    Button(
                        text = stringResource(Res.string.quit),
                        backgroundColor = ButtonColor.PRIMARY,
                    ) {
                        onMenuButtonClick(ButtonType.MAIN_MENU)
                    }
                }
            }
        }
    }
}
