/*
 * Draws the full-screen ready prompt that the reaction-time and go/no-go tasks show before a
 * phase. RTTestReadyScreen and the GNG screens only pick the title and phase strings and pass
 * them, with their tap callback, to ReadyScreen. ReadyScreen is an off-white box that listens for
 * a double tap over its whole area, with a column of three stacked texts near the top.
 */
package com.dalvirel.activityframework.task.rt.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.dalvirel.activityframework.R

/**
 * Full-screen test prompt; a double tap anywhere on it calls onNextScreen.
 */
@Composable
fun RTTestReadyScreen(onNextScreen: () -> Unit) = ReadyScreen(R.string.reaction_time, R.string.test, onNextScreen)

/**
 * A task's ready prompt laid out as [RTPracticeReadyScreen]: the task's title, the phase, "double
 * tap"; a double tap anywhere on it calls onDoubleTap.
 */
@Composable
internal fun ReadyScreen(titleResId: Int, phaseResId: Int, onDoubleTap: () -> Unit) {
    // ContextCompat.getColor needs a Context to resolve the color resource, so it is read from the
    // composition here.
    val context = LocalContext.current
    // getColor returns an ARGB Int, and Color(Int) wraps it for Compose.
    val offWhite = Color(ContextCompat.getColor(context, R.color.offwhite))
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(offWhite)
            .pointerInput(Unit) {
                // Only onDoubleTap is given, so a single tap or long press does nothing. The
                // callback fires only for two taps within the platform's double-tap timeout.
                detectTapGestures(
                    onDoubleTap = { onDoubleTap() }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The column fills only the width, so CenterHorizontally centers each text across the
        // screen while the Box's TopStart keeps the block at the top.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed 100 dp gap sits above the title, whatever the screen height.
            Spacer(modifier = Modifier.height(100.dp))
            Text(
                text = stringResource(id = titleResId),
                color = Color.Black,
                fontSize = 48.sp,
                fontFamily = FontFamily(Font(R.font.raleway_regular))
            )
            Spacer(modifier = Modifier.height(30.dp))
            // The phase word, such as practice or test, is the largest text at 150 sp.
            Text(
                text = stringResource(id = phaseResId),
                color = Color.Black,
                fontSize = 150.sp,
                fontFamily = FontFamily(Font(R.font.raleway_semibold))
            )
            Spacer(modifier = Modifier.height(30.dp))
            // The double-tap hint is the same resource for every caller and is not a parameter.
            Text(
                text = stringResource(id = R.string.double_tap),
                color = Color.Black,
                fontSize = 28.sp,
                fontFamily = FontFamily(Font(R.font.raleway_regular))
            )
        }
    }
}
