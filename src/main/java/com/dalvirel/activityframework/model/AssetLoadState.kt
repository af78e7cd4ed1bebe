/*
 * Describes one asset's load progress: still loading, loaded with optional details, or failed with
 * the thrown exception.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.baseframework.model.Asset

sealed class AssetLoadState {

    data object Loading : AssetLoadState()

    data class Success(
        val asset: Asset,
        val details: LoadedAssetDetails?
    ) : AssetLoadState()

    data class Error(
        val asset: Asset,
        val exception: Throwable
    ) : AssetLoadState()

}
