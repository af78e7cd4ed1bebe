/*
 * Moves media assets between the device and the backend. Gallery picks are copied into the assets
 * directory under a hashed name and promoted to local. Local assets are uploaded, renamed to their
 * remote id and promoted to synced. The upload goes through either a presigned cloud URL or an
 * on-premises endpoint, depending on systemService. uploadPendingAssets picks up only Local
 * sources, so a gallery asset is sent only after copyAssetsToLocalStorage has promoted it. Both
 * directions share streamCopy, which accepts either an absolute file path or a content URI.
 */
package com.dalvirel.baseframework.service

import android.app.Application
import android.net.Uri
import com.dalvirel.baseframework.constant.AssetPurposeEnum
import com.dalvirel.baseframework.exception.ErrorOnAssetUploadException
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.AssetValueType
import com.dalvirel.baseframework.model.buildFilePath
import com.dalvirel.baseframework.model.filePath
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.network.AssetsApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class AssetUploaderServiceImpl(
    private val application: Application,
    private val assetsService: AssetsService,
    private val assetsApi: AssetsApi,
    private val systemService: SystemService,
    private val cryptoService: CryptoService
) : AssetUploaderService {

    override suspend fun uploadPendingAssets(
        assets: List<Asset>,
        organizationId: Long,
        entityId: Long
    ): Outcome<Boolean> {
        // An empty list, or one with no Local sources, yields Success(false). The first failed
        // upload aborts the loop: earlier assets stay synced and later ones are not tried.
        var anyAttempted = false

        for (asset in assets) {
            if (asset.source is AssetSource.Local) {
                anyAttempted = true
                val uploadOutcome = uploadAsset(asset, organizationId, entityId)
                if (uploadOutcome is Outcome.Failure) {
                    return uploadOutcome
                }
            }
        }

        return Outcome.Success(anyAttempted)
    }

    override suspend fun copyAssetsToLocalStorage(assets: List<Asset>): Outcome<Unit> {
        val storageDir = assetsService.getAssetsDirectory().path
        return try {
            for (asset in assets) {
                // Only Gallery sources are copied; assets that are already local or synced are
                // skipped.
                val source = asset.source as? AssetSource.Gallery ?: continue

                // Hashing the content URI gives the same name for the same pick, so a repeated
                // call finds the existing copy and only promotes the asset.
                val newFileName = cryptoService.hash(source.contentUri)
                val targetPath = buildFilePath(storageDir, newFileName, asset.valueType)
                val targetFile = File(targetPath)
                if (targetFile.exists()) {
                    asset.promoteToLocal(newFileName)
                    continue
                }

                val success = streamCopy(source.contentUri, targetPath)
                // When the source can't be opened, streamCopy returns false and the asset keeps
                // its Gallery source without failing the batch.
                if (success) {
                    asset.promoteToLocal(newFileName)
                }
            }
            Outcome.Success(Unit)
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
    }

    private suspend fun uploadAsset(asset: Asset, organizationId: Long, entityId: Long): Outcome<Unit> {
        val dirPath = assetsService.getAssetsDirectory().path
        val path = asset.filePath(dirPath)
            ?: return Outcome.Failure(ErrorOnAssetUploadException("Local file path is missing for asset"))

        val file = File(path)
        if (!file.exists()) {
            return Outcome.Failure(ErrorOnAssetUploadException("Cannot read from $path"))
        }

        // For entityId 42 and a path whose hashCode is -17, the name is "42_-17.png". Only videos
        // get ".mp4"; every other value type gets ".png".
        val remoteFilename = "${entityId}_${path.hashCode()}" + if (asset.isVideo) ".mp4" else ".png"

        // Both helpers return null on failure, which becomes a single generic "Upload failed"
        // outcome.
        val uploadResult = if (!systemService.isOnPremises()) {
            uploadToCloud(organizationId, remoteFilename, file, asset.valueType)
        } else {
            uploadOnPremises(organizationId, remoteFilename, file)
        } ?: return Outcome.Failure(ErrorOnAssetUploadException("Upload failed"))

        val (remoteId, remoteUrl) = uploadResult
        // The path is resolved again. If it is now null, the method returns success without
        // renaming or promoting the asset.
        val currentPath = asset.filePath(dirPath)
            ?: return Outcome.SuccessEmpty
        // The target path is named after the server-assigned id in place of the local name.
        val newPath = buildFilePath(dirPath, remoteId.toString(), asset.valueType)

        try {
            // Fall back to copying when the file can't be moved
            val moveSuccess = File(currentPath).renameTo(File(newPath))
            if (!moveSuccess) {
                streamCopy(currentPath, newPath)
            }
        } catch (e: Exception) {
            return Outcome.Failure(ErrorOnAssetUploadException("Error saving final asset file: ${e.message}"))
        }

        // Promotion happens only after the file has been moved or copied to its id-based path.
        asset.promoteToSynced(remoteId, remoteUrl)
        return Outcome.SuccessEmpty
    }

    // Sources starting with "/" are file paths, anything else is a content URI
    private fun streamCopy(source: String, destination: String): Boolean {
        // An absolute path is read as a file, and a missing file returns false instead of
        // throwing.
        val input = if (source.startsWith("/")) {
            val file = File(source)
            if (!file.exists()) return false
            FileInputStream(file)
        } else {
            val uri = Uri.parse(source)
            application.contentResolver.openInputStream(uri) ?: return false
        }

        // The input is closed by use in every case. A write failure deletes the partial
        // destination and rethrows, so no truncated file is left behind. Data is copied in 1 MiB
        // buffers.
        input.use { inputStream ->
            try {
                FileOutputStream(File(destination)).use { outputStream ->
                    inputStream.copyTo(outputStream, bufferSize = 1024 * 1024)
                }
            } catch (e: Exception) {
                File(destination).delete()
                throw e
            }
        }
        return true
    }

    private suspend fun uploadOnPremises(
        orgId: Long,
        filename: String,
        file: File
    ): Pair<Long, String>? {
        val response = assetsApi.uploadAssetOffline(
            organizationId = orgId,
            assetPurpose = AssetPurposeEnum.ACTIVITY_SETTING,
            fileName = filename,
            file = file
        )
        // A null data field yields null, which the caller treats as a failed upload. A missing id
        // or url defaults to 0 or an empty string.
        return response.data?.let { offlineAsset -> Pair(offlineAsset.id ?: 0L, offlineAsset.url ?: "") }
    }

    private suspend fun uploadToCloud(
        orgId: Long,
        filename: String,
        file: File,
        assetType: AssetValueType,
    ): Pair<Long, String>? {
        val presignedResponse = assetsApi.generatePresignedUrl(
            name = filename,
            organizationId = orgId,
            assetType = assetType,
            assetPurpose = AssetPurposeEnum.ACTIVITY_SETTING
        )

        val s3Asset = presignedResponse.data ?: return null
        val presignedUrl = s3Asset.presignedUrl ?: return null

        // Only non-video types are POSTed to the presigned URL in this method. Videos get a
        // presigned URL and id but no upload here.
        if (assetType != AssetValueType.VIDEO) {
            val uploadResponse = assetsApi.postFileS3(presignedUrl, file)
            if (uploadResponse is ApiResult.Error) {
                return null
            }
        }

        // The resulting URL is the presigned base URL followed by the form field key.
        val finalUrl = "${presignedUrl.url}${presignedUrl.fields?.key}"
        return Pair(s3Asset.id ?: 0L, finalUrl)
    }
}
