/*
 * Loads a list of assets one at a time in a coroutine, records each asset's state in an
 * AssetLoaderState and publishes the combined result through globalState. Each loadAssets call
 * cancels the running job, swaps in a fresh state holder and resets the global state to Loading
 * before launching. Videos are marked successful without loading; other assets are read as bytes,
 * decoded to an ImageBitmap and given a ClickableArea. close cancels the scope, so a later
 * loadAssets call leaves globalState at Loading.
 */
package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.model.AssetLoadState
import com.dalvirel.activityframework.model.AssetLoaderState
import com.dalvirel.activityframework.model.GlobalAssetLoadState
import com.dalvirel.activityframework.model.LoadedAssetDetails
import com.dalvirel.activityframework.util.decodeToImageBitmap
import com.dalvirel.activityframework.util.loadAssetAsByteArray
import com.dalvirel.baseframework.model.Asset
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssetLoaderController {
    private val scope = MainScope()

    private val _globalState = MutableStateFlow<GlobalAssetLoadState>(GlobalAssetLoadState.Loading)
    val globalState: StateFlow<GlobalAssetLoadState> = _globalState

    private var assetLoaderState = AssetLoaderState(0)

    private var loadJob: Job? = null

    fun loadAssets(assets: List<Asset>) {
        // Duplicates are removed first so the size given to AssetLoaderState matches the number of
        // assets that will be set; Asset equality decides what counts as a duplicate.
        val distinctAssets = assets.distinct()
        loadJob?.cancel()
        assetLoaderState = AssetLoaderState(distinctAssets.size)
        _globalState.value = GlobalAssetLoadState.Loading

        loadJob = scope.launch {
            // Capturing the holder for this run means a cancelled job that is still finishing
            // cannot write into the holder a newer loadAssets call has installed.
            val assetLoaderState = this@AssetLoaderController.assetLoaderState
            distinctAssets.forEach { asset ->
                assetLoaderState.set(asset, AssetLoadState.Loading)
                when {
                    // Videos are not preloaded
                    asset.isVideo ->
                        assetLoaderState.set(
                            asset,
                            AssetLoadState.Success(asset, null)
                        )
                    else -> try {
                        val bytes = loadAssetAsByteArray(asset)
                        val image = decodeToImageBitmap(bytes)
                        assetLoaderState.set(
                            asset,
                            AssetLoadState.Success(
                                asset = asset,
                                details = LoadedAssetDetails(
                                    imageBitmap = image,
                                    clickableArea = ClickableArea(image),
                                )
                            )
                        )
                    } catch (error: Exception) {
                        // Cancellation is rethrown so a replaced or closed job stops instead of
                        // recording the asset as a failed load.
                        if (error is CancellationException) throw error
                        assetLoaderState.set(asset, AssetLoadState.Error(asset, error))
                    }
                }
                // Publishing after every asset lets observers follow progress while loading.
                _globalState.value = assetLoaderState.getGlobalState()
            }
            // Also runs for an empty list, where the loop body never executes, so the state still
            // moves past Loading.
            _globalState.value = assetLoaderState.getGlobalState()
        }
    }

    fun close() = scope.cancel()
}
