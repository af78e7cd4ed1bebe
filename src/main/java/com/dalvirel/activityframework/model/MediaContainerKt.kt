package com.dalvirel.activityframework.model

import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.localFileName
import korlibs.io.file.VfsFile
import korlibs.io.file.std.resourcesVfs

suspend fun getAsset(resource: String) : VfsFile {
    // Resource names resolve relative to the platform assets folder.
    return getAssetsFolder()[resource]
}

suspend fun Asset.toVfsFile(): VfsFile {
    return when (val src = this.source) {
        is AssetSource.Bundled -> {
            val resourceFile = resourcesVfs[src.resourceName]
            // If a req video file, or a png ext was not already supplied, check if no resource exists, if so try finding a png version
            if (resourceFile.exists() || this.isVideo || src.resourceName.endsWith(".png")) {
                resourceFile
            } else {
                // The .png variant is returned without an existence check, so a miss surfaces when
                // the file is read.
                resourcesVfs["${src.resourceName}.png"]
            }
        }
        is AssetSource.Synced, is AssetSource.Local -> {
            // Synced and Local assets both load from the assets folder by local file name.
            val fileName = this.localFileName
                ?: error("Unexpected null localFileName")
            getAsset(fileName)
        }
        is AssetSource.Gallery -> error("Gallery assets cannot be loaded as VfsFile")
    }
}
