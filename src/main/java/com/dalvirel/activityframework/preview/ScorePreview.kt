/*
 * Three interactive previews render score areas inside VirtualScreenBox over a dark gray
 * background, each paired with Slider controls that drive remembered Float state. A slider's
 * onValueChange writes its state, and Compose then recomposes both the score area and the label
 * text that read it, so they show the same truncated Int. Each preview keeps its own state,
 * created by remember on first composition. Fixed literals cover the values that no slider
 * controls.
 */
package com.dalvirel.activityframework.preview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.dalvirel.activityframework.tool.compose.ui.ScoreAreaOnePlayer
import com.dalvirel.activityframework.tool.compose.ui.ScoreAreaTwoPlayer
import com.dalvirel.activityframework.tool.compose.ui.ScoreAreaWithMeter
import com.dalvirel.activityframework.tool.compose.ui.ScoreElement
import com.dalvirel.activityframework.tool.compose.ui.VirtualScreenBox
import com.dalvirel.activityframework.tool.compose.ui.vdp

/**
 * Sliding remainingTargets between 0 and totalTargets feeds the truncated value as the left side
 * of a Count element, for example 21.8 becomes 21 of 120.
 */
@Suppress("PreviewAnnotationInFunctionWithParameters", "PreviewMustBeTopLevelFunction")
@Composable
@Preview(showBackground = true)
fun Score1PlayerCountPreview() {

    // Float rather than Int because Slider reads and reports Float values; the conversion to Int
    // happens only where the value is shown.
    var remainingTargets by remember { mutableFloatStateOf(21f) }
    VirtualScreenBox {
        Box(modifier = Modifier.fillMaxSize().background(Color.DarkGray), contentAlignment = Alignment.Center) {
            // Used both as the Count's right value and as the slider's upper bound, so the left
            // value can never exceed the right one.
            val totalTargets = 120
            Column(modifier = Modifier.padding(20f.vdp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                ScoreAreaOnePlayer(
                    score = 12,
                    rightElement = ScoreElement.Count(leftValue = remainingTargets.toInt(), rightValue = totalTargets)
                )
                Spacer(modifier = Modifier.height(150f.vdp))
                Text("Remaining Targets: ${remainingTargets.toInt()} / $totalTargets", color = Color.White)
                // Dragging replaces remainingTargets with the new Float, which recomposes every
                // reader of that state in this preview.
                Slider(
                    value = remainingTargets,
                    onValueChange = { remainingTargets = it },
                    modifier = Modifier.width(300f.vdp),
                    valueRange = 0f..totalTargets.toFloat()
                )
            }
        }
    }
}

/**
 * Pairs two fixed scores, 7 and 13, with a Time center element whose seconds come from a slider
 * limited to 0 to 300.
 */
@Suppress("PreviewAnnotationInFunctionWithParameters", "PreviewMustBeTopLevelFunction", "MagicNumber")
@Composable
@Preview(showBackground = true)
fun ScoreArea2PlayerTimePreview() {
    // Starts at 24; toInt drops the fraction, so a slider position of 24.9 passes 24 seconds.
    var timeInSeconds by remember { mutableFloatStateOf(24f) }
    VirtualScreenBox {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.DarkGray),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(20f.vdp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ScoreAreaTwoPlayer(
                    leftScore = 7,
                    rightScore = 13,
                    centerElement = ScoreElement.Time(timeInSeconds.toInt()),
                )
                Spacer(modifier = Modifier.height(150f.vdp))
                Text("Time (seconds): ${timeInSeconds.toInt()}", color = Color.White)
                Slider(
                    value = timeInSeconds,
                    onValueChange = { timeInSeconds = it },
                    modifier = Modifier.width(300f.vdp),
                    valueRange = 0f..300f
                )
            }
        }
    }
}

/**
 * Lets both scores range from -10 to 50, so negative values reach ScoreAreaWithMeter, while the
 * Count element stays fixed.
 */
@Suppress("PreviewAnnotationInFunctionWithParameters", "PreviewMustBeTopLevelFunction", "MagicNumber")
@Composable
@Preview(
    showBackground = true
)
fun ScoreAreaWithMeterPreview() {
    // State for score A and B
    var scoreA by remember { mutableFloatStateOf(0f) }
    var scoreB by remember { mutableFloatStateOf(0f) }

    VirtualScreenBox {
        // Box to contain scoring UI elements
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.DarkGray),
            contentAlignment = Alignment.Center
        ) {
            // Column to organize components vertically
            Column(
                modifier = Modifier.padding(20.vdp),// Padding around the column
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // toInt truncates toward zero, so -3.7 becomes -3 and -0.4 becomes 0; values just
                // either side of zero therefore map to the same score.
                val intScoreA: Int = scoreA.toInt()
                val intScoreB: Int = scoreB.toInt()
                // maxScore and 124 are literals not tied to either slider, so moving the sliders
                // leaves this element's values unchanged.
                val maxScore = 237
                val scoreElement: ScoreElement = ScoreElement.Count(124, maxScore, '|')

                // Use ScoreArea with the dynamic scores; the layout data is printed
                ScoreAreaWithMeter(
                    intScoreA,
                    intScoreB,
                    scoreElement,
                ) {
                    // Each value passed to this callback goes to standard output only and changes
                    // nothing on screen.
                    println(it)
                }
                Spacer(modifier = Modifier.height(150.vdp))
                // Reads the Float state directly, which gives the same number as intScoreA because
                // both use toInt.
                Text(text = "Score A: ${scoreA.toInt()}") // Displays the current score for A
                Slider(
                    value = scoreA,
                    onValueChange = { scoreA = it },  // Sets new score value from the slider
                    modifier = Modifier.width(600.vdp),
                    valueRange = -10f..50f  // Defines the valid range
                )
                // Smaller than the 150 gap above, which keeps the two slider groups visually
                // together.
                Spacer(modifier = Modifier.height(10.vdp))
                Text(text = "Score B: ${scoreB.toInt()}") // Displays the current score for B
                Slider(
                    value = scoreB,
                    onValueChange = { scoreB = it },  // Sets new score value from the slider
                    modifier = Modifier.width(600.vdp),
                    valueRange = -10f..50f  // Defines the valid range
                )
            }
        }
    }

}
