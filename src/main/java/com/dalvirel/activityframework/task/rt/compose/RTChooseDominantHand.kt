/*
 * Shows a full-screen handedness picker with two hand images and an OK box, all backed by the view
 * model's dominantHand state. Tapping a hand only passes that hand to
 * rtViewModel.onDominantHandSelected. The screen reads dominantHand as Compose state, so each
 * change to it recomposes the screen and switches each hand between its normal and dark drawable.
 * The OK box calls onHandSelected only once dominantHand holds a non-null value, so choosing a
 * hand and moving on are separate steps, and moving on is left to the caller.
 */
package com.dalvirel.activityframework.task.rt.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.dalvirel.activityframework.R

/**
 * Needs the view model for both reading and writing the choice; onHandSelected is called only from
 * the OK box, never from a hand tap.
 */
@Composable
fun RTChooseDominantHand(rtViewModel: RTViewModel, onHandSelected: () -> Unit) {
    val context = LocalContext.current
    // collectAsState returns a State holder that recomposes this function whenever dominantHand
    // emits, so the image choices below always reflect the latest value.
    val dominantHand = rtViewModel.dominantHand.collectAsState()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(ContextCompat.getColor(context, R.color.offwhite))),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.selected_handedness),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Color.Black,
                fontSize = 28.sp,
                fontFamily = FontFamily(Font(R.font.raleway_semibold)),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(50.dp))
            // The interaction source and click lambda are remembered so recomposition reuses the
            // same objects; the lambda is rebuilt only if a different rtViewModel instance is
            // passed.
            val leftHandInteractionSource = remember { MutableInteractionSource() }
            val onLeftHandClick =
                remember(rtViewModel) {
                    {
                        rtViewModel.onDominantHandSelected(DominantHand.LEFT_DOMINANT)
                    }
                }
            val rightHandInteractionSource = remember { MutableInteractionSource() }
            val onRightHandClick = remember(rtViewModel) {
                {
                    rtViewModel.onDominantHandSelected(DominantHand.RIGHT_DOMINANT)
                }
            }
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top

            ) {
                // The left image uses the normal drawable for LEFT_DOMINANT or AMBIDEXTROUS and
                // the dark one otherwise, including when nothing is chosen yet. For example, after
                // tapping the right hand the value is RIGHT_DOMINANT, so the left image is
                // hand_left_dark and the right image is hand_right. With indication = null, a tap
                // shows no ripple, so the drawable swap is the only visible feedback.
                Image(
                    painter = painterResource(
                        id = if (dominantHand.value == DominantHand.LEFT_DOMINANT || dominantHand.value == DominantHand.AMBIDEXTROUS) {
                            R.drawable.hand_left
                        } else {
                            R.drawable.hand_left_dark
                        }
                    ),
                    contentDescription = "left hand",
                    modifier = Modifier
                        .clickable(
                            interactionSource =
                                leftHandInteractionSource,
                            indication = null,
                            onClick = onLeftHandClick
                        ).height(497.dp)
                        .width(297.dp)
                )

                Spacer(modifier = Modifier.width(100.dp))
                // This mirrors the left image: the normal drawable for RIGHT_DOMINANT or
                // AMBIDEXTROUS, the dark one otherwise. With a null value, both hands are dark.
                Image(
                    painter = painterResource(
                        id = if (dominantHand.value == DominantHand.RIGHT_DOMINANT || dominantHand.value == DominantHand.AMBIDEXTROUS) {

                            R.drawable.hand_right
                        } else {
                            R.drawable.hand_right_dark
                        }
                    ),
                    contentDescription = "right hand",
                    modifier = Modifier
                        .clickable(
                            interactionSource =
                                rightHandInteractionSource,
                            indication = null,
                            onClick = onRightHandClick
                        ).height(497.dp)
                        .width(297.dp)
                )
            }
            Spacer(modifier = Modifier.height(70.dp))
            val okInteractionSource = remember { MutableInteractionSource() }
            // Only continue once a hand has been chosen
            val okClick = remember(dominantHand, onHandSelected) {
                {
                    // dominantHand is the State holder, not a snapshot, so the remembered lambda
                    // reads the current selection at click time even though it is not rebuilt
                    // after each selection. Before any hand is tapped the value is null and the
                    // tap does nothing.
                    if (dominantHand.value != null) {
                        onHandSelected()
                    }
                }
            }
            // The OK control is a plain Box with a background and clickable rather than a Button;
            // it is 138 by 58 dp, with the label centered inside.
            Box(
                modifier = Modifier
                    .background(colorResource(R.color.mid_blue))
                    .align(Alignment.CenterHorizontally)
                    .width(138.dp)
                    .height(58.dp)
                    .clickable(
                        interactionSource =
                            okInteractionSource,
                        indication = null,
                        onClick = okClick
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    stringResource(R.string.ok),
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.Center),
                    color = Color.Black,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
