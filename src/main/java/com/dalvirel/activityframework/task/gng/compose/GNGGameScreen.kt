/*
 * Draws the GNG play area as an 8 by 10 CircleGrid from the view model's gridState, using larger
 * sizes on 4K displays.
 */
package com.dalvirel.activityframework.task.gng.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K

@Composable
fun GNGGameScreen(
    gngViewModel: GNGViewModel
){
    val is4K = getDisplayType().is4K()

    val gridState = gngViewModel.gridState.collectAsState().value
    CircleGrid(
        columns = 8,
        rows = 10,
        circleSize = (if (is4K) 77f else 39f) * 2,
        horizontalSpacing = if (is4K) 136f else 67f,
        verticalSpacing = if (is4K) 82f else 40f,
        circleBorder = if (is4K) 4f else 2f,
        gngViewModel = gngViewModel,
        gridState = gridState
    )
}
