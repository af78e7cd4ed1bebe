/*
 * Pairs an asset's decoded Compose image with the clickable area associated with it.
 */
package com.dalvirel.activityframework.model

import androidx.compose.ui.graphics.ImageBitmap

import com.dalvirel.activityframework.tool.compose.ClickableArea

data class LoadedAssetDetails(
    val imageBitmap: ImageBitmap,
    val clickableArea: ClickableArea
)
