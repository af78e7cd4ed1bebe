/*
 * Turns an Asset into raw bytes and those bytes into a Compose ImageBitmap. Bundled assets are
 * read from the app's assets, and every other source is read from a file path built by
 * getAssetFullPath. Both loaders take the Context from Koin, so a Context binding must be
 * registered before either runs.
 */
package com.dalvirel.activityframework.util

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.dalvirel.activityframework.model.getAssetsFolderString
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.ensurePng
import com.dalvirel.baseframework.model.filePath
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * Runs on Dispatchers.IO so the blocking asset and file reads stay off the caller's thread.
 */
suspend fun loadAssetAsByteArray(asset: Asset) = withContext(Dispatchers.IO) {
    when (val src = asset.source) {
        is AssetSource.Bundled -> {
            val contextInjected by KoinJavaComponent.inject<Context>(Context::class.java)
            contextInjected.assets.open(src.resourceName.ensurePng()).use { it.readBytes() }
        }
        else -> {
            // A null path becomes an IllegalArgumentException; a path to a missing file fails
            // inside File.readBytes instead.
            getAssetFullPath(asset)?.let { File(it).readBytes() }
                ?: throw IllegalArgumentException("asset $asset not found")
        }
    }
}

suspend fun getAssetFullPath(asset: Asset): String? {
    val contextInjected by KoinJavaComponent.inject<Context>(Context::class.java)
    return asset.filePath(getAssetsFolderString(contextInjected))
}

/**
 * Decodes encoded image bytes (PNG, JPEG...); bytes that are no image throw.
 */
fun decodeToImageBitmap(bytes: ByteArray): ImageBitmap =
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        ?: throw IllegalArgumentException("bytes are not a decodable image")
