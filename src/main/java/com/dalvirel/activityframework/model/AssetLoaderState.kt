/*
 * Collects a state for each asset in a Compose snapshot map, so readers recompose on change, and
 * folds them into one GlobalAssetLoadState once the expected number of assets has reported.
 */
package com.dalvirel.activityframework.model

import androidx.compose.runtime.mutableStateMapOf

import com.dalvirel.baseframework.model.Asset

class AssetLoaderState(private val expectedCount: Int) {

    /**
     * Writes through set go to this snapshot map, and assetMap exposes it as a plain Map.
     */
    private val _assetMap = mutableStateMapOf<Asset, AssetLoadState>()
    val assetMap : Map<Asset, AssetLoadState>
        get() = _assetMap

    fun get(asset: Asset) = _assetMap[asset]
    fun set(asset: Asset, state: AssetLoadState) {
        _assetMap[asset] = state
    }

    /**
     * The checks run in priority order: missing entries or any Loading come first, then any Error.
     * For example, with expectedCount 3 and two Success entries, the result is still Loading.
     */
    fun getGlobalState(): GlobalAssetLoadState {

        // Not all items have been collected yet
        if (_assetMap.size < expectedCount) {
            return GlobalAssetLoadState.Loading
        }

        // Show loading state if any item is loading
        if (_assetMap.values.any { it is AssetLoadState.Loading }) {
            return GlobalAssetLoadState.Loading
        }

        // Any failed item turns the whole state into an error
        if (_assetMap.values.any { it is AssetLoadState.Error }) {
            return GlobalAssetLoadState.Error(
                _assetMap.filter { it.value is AssetLoadState.Error }
                    .mapValues { (it.value as AssetLoadState.Error).exception }
            )
        }

        // Every entry left here is a Success, so the filter keeps them all, and their details may
        // be null.
        return GlobalAssetLoadState.Success(
            _assetMap.filter { it.value is AssetLoadState.Success }
                .mapValues { (it.value as AssetLoadState.Success).details }
        )
    }
}
