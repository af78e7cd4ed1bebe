/*
 * Runs flashScreen with offWhiteColor and stores every color it passes back into the background
 * state.
 */
package com.dalvirel.activityframework.task.rt.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal suspend fun runFlashScreen(
    offWhiteColor: Int,
    background: MutableState<Color>
) = flashScreen(offWhiteColor) { background.value = it }
