/*
 * Supplies loaded assets to composables through a composition local, and resolves an Asset to its
 * ImageBitmap by looking it up in that map.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.ImageBitmap
import com.dalvirel.activityframework.model.LoadedAssetDetails
import com.dalvirel.baseframework.model.Asset

/**
 * The default factory throws, so reading this local fails unless a provider sits above the reader.
 */
val LocalAssetLoader = compositionLocalOf<Map<Asset, LoadedAssetDetails?>> {
    error("AssetLoaderProvider is missing in the composition tree.")
}

/**
 * Throws when the asset has no entry or a null entry.
 */
@Composable
fun Asset.toImageBitmap(): ImageBitmap = LocalAssetLoader.current[this]?.imageBitmap ?: error("Asset $this not found in AssetLoader")
