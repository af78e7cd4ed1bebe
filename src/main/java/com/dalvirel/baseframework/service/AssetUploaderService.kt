/*
 * Declares suspending operations that upload pending assets for an organization and entity and
 * copy assets into local storage, each reporting its result as an Outcome.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.result.Outcome

/**
 * Asset uploader service interface.
 */
interface AssetUploaderService {
    suspend fun uploadPendingAssets(assets: List<Asset>, organizationId: Long, entityId: Long): Outcome<Boolean>
    suspend fun copyAssetsToLocalStorage(assets: List<Asset>): Outcome<Unit>
}
