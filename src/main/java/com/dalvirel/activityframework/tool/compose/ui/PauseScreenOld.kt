/*
 * Draws a pause overlay in Compose: a full-screen grey backdrop, a header box at top center and a
 * right-aligned column of pill-shaped buttons. PauseScreenOld keeps no state of its own; each
 * button's click calls the caller's callback with a PauseScreen.PauseMenuButtonType value.
 * PauseMenuButtonOld shows its label centered, or, when given a painter, left-aligned with the
 * icon in a circle on the right. ScoreAreaOld stacks up to two bold text lines in a translucent
 * box rounded only at the bottom. All sizes go through the vdp and vsp extensions.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight

import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.paused
import com.dalvirel.activityframework.generated.resources.tool_icon_play
import com.dalvirel.activityframework.generated.resources.tool_icon_restart
import com.dalvirel.activityframework.ui.PauseScreen

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun PauseMenuButtonOld(
    label:String,
    painter: Painter? = null,
    onClick:()->Unit
){
    // The button size is fixed, and the icon circle's size and position below are derived from
    // these two values.
    val BUTTON_WIDTH = 150.vdp
    val BUTTON_HEIGHT = 50.vdp
    Box(
        modifier = Modifier
            .size(BUTTON_WIDTH, BUTTON_HEIGHT)
            .clip(RoundedCornerShape(60.vdp))
            .background(Color(0xff1a78b9)).clickable{
                onClick()
            },
        contentAlignment = Alignment.TopStart
    ){
        // With no painter the label is centered; with one it moves to the start edge so the icon
        // circle on the right has room.
        if(painter == null)
            Text(
                text = label,
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 18.vsp,
                lineHeight = 18.vsp
            )
        else
        {
            Text(
                text = label,
                modifier = Modifier.padding(start = 20.vdp).align(Alignment.CenterStart),
                color = Color.White,
                fontSize = 18.vsp,
                lineHeight = 18.vsp
            )
            //Now the right side container
            val rightContainerWidth = BUTTON_HEIGHT/2.8f
            // Worked numbers in vdp units: rightContainerWidth = 50 / 2.8 ≈ 17.86, so the circle
            // is ≈ 35.71 wide. X offset = 150 − 35.71 − 5 ≈ 109.29, leaving a 5 margin on the
            // right. Y offset = 25 − 17.86 ≈ 7.14, and 7.14 + 35.71 + 7.14 = 50, so the circle is
            // vertically centered.
            val outerCircleWidth = rightContainerWidth * 2f
            val outerCircleMargin = 5.vdp
            val outerCircleViewOffsetX = BUTTON_WIDTH - outerCircleWidth - outerCircleMargin
            val outerCircleViewOffsetY = BUTTON_HEIGHT/2f - rightContainerWidth
            // The parent aligns content to TopStart, so the offset is measured from the button's
            // top-left corner. Clip and background come after the offset, so the circle is drawn
            // at the shifted position.
            Box(
                modifier = Modifier
                    .size(outerCircleWidth)
                    .offset(outerCircleViewOffsetX, outerCircleViewOffsetY)
                    .clip(CircleShape)
                    .background(Color(0xff0bd4a9)),
                contentAlignment = Alignment.Center
            ) {
                // The icon is half the circle's diameter and is centered inside it by the Box's
                // contentAlignment.
                Image(
                    painter = painter,
                    contentDescription = label,
                    modifier = Modifier
                        .size(rightContainerWidth),
                    contentScale = ContentScale.Fit
                )
            }
        }

    }
}

@Composable
fun PauseScreenOld(
    onMenuButtonClick: (PauseScreen.PauseMenuButtonType)->Unit
){
    // The backdrop fills the whole screen, and each child places itself with its own align
    // modifier.
    Box(modifier = Modifier.fillMaxSize().background(color = Color(0xff71767e)),
        contentAlignment = Alignment.TopStart)
    {
        // The header shows the fixed "GAME" text above the localized paused string, in a narrower
        // box than ScoreAreaOld's default width of 125.
        ScoreAreaOld(
            topText = "GAME",
            topTextSize = 14,
            bottomText = stringResource(Res.string.paused),
            bottomTextSize = 14,
            width = 90,
            modifier = Modifier.align(Alignment.TopCenter)
        )

        //now the menu area
        val pauseMenuContainerPadding = 13.vdp
        // The outer column fills the padded height and uses SpaceBetween, so the resume/restart
        // group sits at the top and the main-menu button at the bottom.
        Column(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(top = 13.vdp, end = pauseMenuContainerPadding, bottom = 13.vdp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.End
        ) {
            // The inner column keeps resume and restart together, 13 apart, as one unit for the
            // outer SpaceBetween.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(13.vdp),
                horizontalAlignment = Alignment.End
            ){
                PauseMenuButtonOld(
                    label = "RESUME",
                    painter = painterResource(Res.drawable.tool_icon_play),
                    onClick = {onMenuButtonClick(PauseScreen.PauseMenuButtonType.RESUME)}
                )

                PauseMenuButtonOld(
                    label = "RESTART",
                    painter = painterResource(Res.drawable.tool_icon_restart),
                    onClick = {onMenuButtonClick(PauseScreen.PauseMenuButtonType.RESTART)}
                )
            }

            // No painter is passed here, so this button shows its label centered with no icon
            // circle.
            PauseMenuButtonOld(
                label = "MAIN MENU",
                onClick = {onMenuButtonClick(PauseScreen.PauseMenuButtonType.MAIN_MENU)}
            )
        }

    }

}

@Composable
fun ScoreAreaOld(
    topText:String? = null,
    topTextSize: Int = 20,
    bottomText:String? = null,
    bottomTextSize: Int = 12,
    width:Int = 125,
    modifier: Modifier= Modifier,
) {
    // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so only the two bottom
    // corners are rounded, each by 13.
    val BUTTON_HEIGHT = 55.vdp
    val TOP_LEFT_CORNER_RADIUS = 0.vdp
    val TOP_RIGHT_CORNER_RADIUS = 0.vdp
    val BOTTOM_LEFT_CORNER_RADIUS = 13.vdp
    Box(
        modifier = modifier
            .size(width.vdp,BUTTON_HEIGHT)
            .clip(RoundedCornerShape(
                     TOP_LEFT_CORNER_RADIUS,
                     TOP_RIGHT_CORNER_RADIUS,
                     13.vdp,
                     BOTTOM_LEFT_CORNER_RADIUS
                 ))
            .background(Color(0xff28344b).copy(alpha = 0.8f)),
        contentAlignment = Alignment.TopStart
    ) {
        // Each line is centered and then shifted 10 up or 10 down, so two lines stack around the
        // middle. A lone line still keeps its shift and stays off center.
        if(topText != null)
            Text(
                text = topText,
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = -10.vdp),
                color = Color.White,
                fontSize = topTextSize.vsp,
                fontWeight = FontWeight.Bold,
                lineHeight = topTextSize.vsp
            )

        // A null bottomText draws nothing, and the top line keeps its place.
        if(bottomText!=null)
            Text(
                text = bottomText,
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = 10.vdp),
                color = Color.White,
                fontSize = bottomTextSize.vsp,
                fontWeight = FontWeight.Bold,
                lineHeight = bottomTextSize.vsp
            )
    }
}
