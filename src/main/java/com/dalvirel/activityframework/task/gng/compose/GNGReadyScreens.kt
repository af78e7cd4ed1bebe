package com.dalvirel.activityframework.task.gng.compose

import androidx.compose.runtime.Composable
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.task.rt.compose.ReadyScreen

/**
 * Shown before practice; a double tap anywhere starts it.
 */
@Composable
fun GNGInitialScreen(onDoubleTap: () -> Unit) = ReadyScreen(R.string.go_nogo, R.string.practice, onDoubleTap)

/**
 * Shown between practice and test; a double tap anywhere starts the test.
 */
@Composable
fun GNGTestReadyScreen(onDoubleTap: () -> Unit) = ReadyScreen(R.string.go_nogo, R.string.test, onDoubleTap)
