/*
 * Pairs an asset with an optional decoded bitmap; loadImage resolves the asset through
 * getMediaFile, then reads that file into image.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.baseframework.model.Asset
import korlibs.image.bitmap.Bitmap
import korlibs.image.format.readBitmap
import korlibs.io.file.VfsFile
import java.io.FileNotFoundException

interface MediaContainer {
    val asset: Asset

    var image: Bitmap?

    suspend fun getMediaFile(): VfsFile {
        return this.asset.toVfsFile()
    }

    suspend fun loadImage() {
        try {
            val file = getMediaFile()
            this.image = file.readBitmap()
        } catch (e: FileNotFoundException) {
            println("File image doesn't exist :: ${asset.identifier}")
        }
    }
}
