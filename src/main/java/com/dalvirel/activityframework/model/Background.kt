/*
 * Wraps an asset as a background whose bitmap starts null, and the asset's video flag classifies
 * it as image or video.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.baseframework.model.Asset

import korlibs.image.bitmap.Bitmap

data class Background(
    override val asset: Asset,
    override var image: Bitmap? = null
) : MediaContainer {

    fun isImage(): Boolean {
        return asset.isVideo.not()
    }

    fun isVideo(): Boolean {
        return asset.isVideo
    }
}
