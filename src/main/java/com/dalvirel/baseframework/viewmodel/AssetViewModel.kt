/*
 * Exposes asset lookup and downloading to the UI, running service calls inside an Android context
 * built from the application. Each download status reported by the service is forwarded to a
 * shared flow that screens collect. The single-asset download wraps its asset in a list and reuses
 * the list overload. Because replay is 0, a collector only sees statuses emitted after it starts
 * collecting.
 */
package com.dalvirel.baseframework.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.service.AssetDownloadStatus
import com.dalvirel.baseframework.service.AssetsService
import korlibs.io.android.withAndroidContext
import korlibs.io.file.VfsFile
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class AssetViewModel(
    private val application: Application,
    private val assetsService: AssetsService,
) : ViewModel() {

    // Buffered so that tryEmit from the download listener does not drop statuses
    private val _assetDownloadStatusStateFlow =
        MutableSharedFlow<AssetDownloadStatus>(replay = 0, extraBufferCapacity = 1000)
    val assetDownloadStatusStateFlow: SharedFlow<AssetDownloadStatus> =
        _assetDownloadStatusStateFlow

    /**
     * Runs on viewModelScope, so the callback is not invoked if the ViewModel is cleared before
     * the directory lookup finishes.
     */
    fun getAssetsDirectory(callback: (VfsFile) -> Unit) {
        viewModelScope.launch {
            callback(assetsService.getAssetsDirectory())
        }
    }

    suspend fun download(asset: Asset): Unit =
        download(assets = listOf(asset))

    suspend fun getAssetsPendingToDownload(assets: List<Asset>): List<Asset> =
        withAndroidContext(context = application) {
            assetsService.getAssetsPendingToDownload(assets = assets)
        }

    suspend fun download(assets: List<Asset>): Unit = withAndroidContext(context = application) {
        // tryEmit never suspends; with no collector the status is discarded, and if the 1000-slot
        // buffer fills, further statuses are refused.
        assetsService.download(assets = assets, callback = { status ->
            _assetDownloadStatusStateFlow.tryEmit(status)
        })
    }

}
