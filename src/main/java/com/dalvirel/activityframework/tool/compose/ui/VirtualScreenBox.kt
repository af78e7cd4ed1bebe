package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import kotlin.math.min

/** Real dp per virtual unit of the enclosing [VirtualScreenBox]. */
val LocalVirtualScreenScale = compositionLocalOf { 1f }

/** Top-left corner of the enclosing [VirtualScreenBox]'s virtual screen, in root-relative dp. */
val LocalVirtualScreenOrigin = compositionLocalOf { Offset.Zero }

/**
 * Fits a virtual screen of [dimensions] into the available space, centered and with its aspect
 * ratio kept. The content is laid out on the virtual screen, where a value in virtual units
 * becomes real dp through vdp/vsp.
 */
@Composable
fun VirtualScreenBox(
    dimensions: VirtualScreenConfig = VirtualScreenConfig(),
    content: @Composable BoxScope.() -> Unit
) {
    BoxWithConstraints(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val scale = min(maxWidth.value / dimensions.WIDTH, maxHeight.value / dimensions.HEIGHT).toFloat()
        val density = LocalDensity.current
        var origin by remember { mutableStateOf(Offset.Zero) }

        CompositionLocalProvider(
            LocalVirtualScreenScale provides scale,
            LocalVirtualScreenOrigin provides origin
        ) {
            Box(
                modifier = Modifier
                    .size((dimensions.WIDTH * scale).dp, (dimensions.HEIGHT * scale).dp)
                    .onGloballyPositioned { origin = it.positionInRoot() / density.density },
                contentAlignment = Alignment.TopStart,
                content = content
            )
        }
    }
}
