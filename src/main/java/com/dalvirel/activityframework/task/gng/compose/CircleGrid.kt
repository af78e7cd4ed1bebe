/*
 * Lays out a rows-by-columns grid of Circle composables, centered on a white full-screen Box.
 * Sizes are converted with toDpEvalActivity, and each cell gets the shared gngViewModel and its
 * own CircleState, taken from gridState in row-major order.
 */
package com.dalvirel.activityframework.task.gng.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dalvirel.activityframework.task.toDpEvalActivity

@Composable
fun CircleGrid(
    rows: Int,
    columns: Int,
    circleSize: Float,
    horizontalSpacing: Float,
    verticalSpacing: Float,
    circleBorder: Float,
    gngViewModel: GNGViewModel,
    gridState: List<CircleState>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // There is one spacing between each pair of neighbours, so 3 columns of size 50 with
        // spacing 10 give 3*50 + 2*10 = 170.
        val totalWidth = columns * circleSize + (columns - 1) * horizontalSpacing
        val totalHeight = rows * circleSize + (rows - 1) * verticalSpacing
        
        // The Column is sized to the computed totals so the Box can center the grid as a single
        // block.
        Column(
            modifier = Modifier
                .width(totalWidth.toDpEvalActivity())
                .height(totalHeight.toDpEvalActivity()),
            verticalArrangement = Arrangement.spacedBy(verticalSpacing.toDpEvalActivity()),
            horizontalAlignment = Alignment.Start
        ) {
            for (row in 0 until rows) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(horizontalSpacing.toDpEvalActivity()),
                    verticalAlignment = Alignment.Top
                ) {
                    for (col in 0 until columns) {
                        // This row-major index means gridState needs at least rows*columns
                        // entries, or gridState[index] throws. For example, with 3 columns, row 1
                        // and col 2 give index 5.
                        val index = row * columns + col
                        Circle(
                            index = index,
                            diameter = circleSize,
                            strokeWidth = circleBorder,
                            gngViewModel = gngViewModel,
                            state = gridState[index]
                        )
                    }
                }
            }
        }
    }
}
