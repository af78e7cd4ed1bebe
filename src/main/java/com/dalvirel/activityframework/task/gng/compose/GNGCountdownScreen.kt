/*
 * Fills the screen with an off-white background and shows the view model's current countdown value
 * as large centred text. Both the practice and test countdowns use this screen, and it redraws
 * each time the countdownValue flow emits.
 */
package com.dalvirel.activityframework.task.gng.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.dalvirel.activityframework.R

@Composable
fun GNGCountdownScreen(gngViewModel: GNGViewModel) {
    // The collected value is passed to Text as it is, so the view model decides what text each
    // tick shows.
    val state by gngViewModel.countdownValue.collectAsState()
    val context = LocalContext.current
    //set background color to offwhite
    val offwhite = Color(ContextCompat.getColor(context, R.color.offwhite))
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(offwhite)
            .padding(16.dp)
    ) {
        // The text is fixed at 96 sp, black and in the bundled Raleway semibold font, centred
        // inside the padded box.
        Text(
            text = state,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 96.sp,
            fontFamily = FontFamily(Font(R.font.raleway_semibold))
        )
    }
}
