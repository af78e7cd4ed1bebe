package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dalvirel.activityframework.model.GlobalAssetLoadState
import com.dalvirel.activityframework.tool.compose.AssetLoaderController
import com.dalvirel.baseframework.model.Asset

/**
 * A composable that ensures all assets are loaded before showing content.
 *
 * This screen:
 * 1. Creates an AssetLoaderController to manage asset loading
 * 2. Starts loading assets in a LaunchedEffect
 * 3. Shows a progress indicator, followed by loadingContent if given, while assets load
 * 4. Shows content with CompositionLocalProvider once all assets are loaded
 *
 * @param assets The list of assets to load
 * @param onRetry Invoked while the loading state is an error
 * @param loadingContent Optional composable shown in addition to the progress indicator during loading.
 * @param content The content to show once all assets are loaded
 */
@Composable
fun AssetLoaderScreen(
    assets: List<Asset>,
    onRetry: () -> Unit = {},
    loadingContent: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Without keys, remember keeps one controller for as long as the screen stays in composition,
    // so a new assets list reuses it rather than creating another.
    val controller = remember { AssetLoaderController() }

    // Cleanup controller when screen leaves composition
    DisposableEffect(Unit) {
        onDispose {
            // Keyed on Unit, so close runs only when the screen leaves composition, never when
            // assets change.
            controller.close()
        }
    }

    // Start loading assets when screen enters composition (or assets list changes)
    LaunchedEffect(assets) {
        // A new assets list (compared by equals) cancels the running load and starts loadAssets
        // again.
        controller.loadAssets(assets)
    }

    val globalState by controller.globalState.collectAsState()

    when (val state = globalState) {
        is GlobalAssetLoadState.Loading -> {
            // Show a progress indicator, then the optional loading content
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            // This is emitted beside the full-size Box, not inside it, so the parent layout
            // decides where it sits.
            loadingContent?.invoke()
        }
        is GlobalAssetLoadState.Error -> {
            // Show the errors and notify the caller
            Text("Error loading assets: ${state.errors}")
            // Run as an effect keyed on the error state, so it runs once per error and not on
            // every recomposition.
            LaunchedEffect(state) {
                onRetry()
            }
        }
        is GlobalAssetLoadState.Success -> {
            // All assets loaded, provide them to the content
            CompositionLocalProvider(LocalAssetLoader provides state.assets) {
                // Only content inside this provider sees the loaded assets through
                // LocalAssetLoader.
                content()
            }
        }
    }
}
