/*
 * Shows the view model's countdown text in large semibold Raleway type, centred on a full-screen
 * off-white box. The same screen serves both the practice and the test countdown.
 */
package com.dalvirel.activityframework.task.rt.compose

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
fun RTCountdownScreen(rtViewModel: RTViewModel) {
    // The collected string is shown as is, and each change recomposes the Text.
    val state by rtViewModel.countdownValue.collectAsState()
    // Resolved from resources through the current context on each recomposition, then turned from
    // an ARGB int into a Compose Color.
    val backgroundcolor = Color(
        ContextCompat.getColor(LocalContext.current, R.color.offwhite)
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundcolor)
            .padding(16.dp)
    ) {
        Text(
            text = state,
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 96.sp,
            fontFamily = FontFamily(Font(R.font.raleway_semibold))
        )
    }
}
