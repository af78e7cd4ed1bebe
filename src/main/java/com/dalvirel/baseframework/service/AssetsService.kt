/*
 * Contract for locating the shared assets directory, finding which assets still lack a local file,
 * and downloading them with an optional suspend progress callback.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Asset
import korlibs.io.file.VfsFile

interface AssetsService {
    suspend fun getAssetsDirectory(): VfsFile
    suspend fun getAssetsPendingToDownload(assets: List<Asset>): List<Asset>
    suspend fun download(assets: List<Asset>, callback: (suspend (AssetDownloadStatus) -> Unit)?)
    suspend fun download(asset: Asset, callback: (suspend (AssetDownloadStatus) -> Unit)?)
}
