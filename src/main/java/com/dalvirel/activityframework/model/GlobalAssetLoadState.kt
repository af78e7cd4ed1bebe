/*
 * Holds the combined outcome for a set of assets: still loading, each asset's optional details on
 * success, or each failed asset's exception.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.baseframework.model.Asset

sealed class GlobalAssetLoadState {
    data object Loading : GlobalAssetLoadState()

    data class Success(
        val assets: Map<Asset, LoadedAssetDetails?>
    ) : GlobalAssetLoadState()

    data class Error(
        val errors: Map<Asset, Throwable>
    ) : GlobalAssetLoadState()
}
