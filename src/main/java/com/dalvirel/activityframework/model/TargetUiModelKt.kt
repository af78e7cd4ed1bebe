/*
 * Composable helper that looks up the clickable area of the target's asset, prepares it in a
 * coroutine once per area, and returns a remembered function giving the squared hit distance for
 * an offset.
 */
@file:JvmName("TargetUiModelKt")

package com.dalvirel.activityframework.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset

import com.dalvirel.activityframework.tool.compose.ui.LocalAssetLoader
import com.dalvirel.activityframework.tool.compose.ui.pixel2vdp

@Composable
fun TargetUiModel.hitDistanceSq(): (Offset) -> Float? {
    val assetLoader = LocalAssetLoader.current
    val clickableArea = assetLoader[asset]?.clickableArea
        ?: error("Asset $this not found in AssetLoader")

    // prepare clickable area
    LaunchedEffect(clickableArea) {
        clickableArea.prepare()
    }
    // Size is divided by pixel2vdp before hit testing. The lambda is rebuilt only when the area or
    // this converted size changes.
    val sizePx = size / pixel2vdp
    return remember(clickableArea, sizePx) {
        { offset: Offset -> clickableArea.hitDistanceSq(offset, sizePx) }
    }
}
