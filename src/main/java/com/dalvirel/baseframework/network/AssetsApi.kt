package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.AssetPurposeEnum
import com.dalvirel.baseframework.model.AssetValueType
import com.dalvirel.baseframework.model.PresignedUrl
import com.dalvirel.baseframework.model.result.ApiResult

import java.io.File

/**
 * Abstract class created to describe operations related to asset management.
 */
abstract class AssetsApi : GenericApi() {

    /**
     * Generates a presigned S3 URL for uploading an asset to a specific organization.
     *
     * @param name The name of the asset file.
     * @param organizationId The ID of the organization.
     * @param assetType The type of asset.
     * @param assetPurpose The purpose of the asset.
     * @return An [ApiResult] containing the S3 presigned URL.
     */
    abstract suspend fun generatePresignedUrl(
        name: String,
        organizationId: Long,
        assetType: AssetValueType,
        assetPurpose: AssetPurposeEnum,
    ): ApiResult<S3Asset>

    /**
     * Uploads a file to S3 using a presigned URL.
     *
     * @param presignedUrl The presigned URL to upload to.
     * @param file The file to be uploaded.
     * @return An [ApiResult] with the outcome of the upload.
     */
    abstract suspend fun postFileS3(
        presignedUrl: PresignedUrl,
        file: File,
    ): ApiResult<Unit>

    /**
     * Uploads an asset while offline.
     *
     * @param organizationId The ID of the organization.
     * @param assetPurpose The purpose of the asset.
     * @param fileName The name of the asset file.
     * @param file The file to be uploaded.
     * @return An [ApiResult] containing the asset details.
     */
    abstract suspend fun uploadAssetOffline(
        organizationId: Long,
        assetPurpose: AssetPurposeEnum,
        fileName: String,
        file: File,
    ): ApiResult<OfflineAsset>
}
