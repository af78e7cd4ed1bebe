package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Asset is a single media file reference — an image or a video.
 *
 * The [source] field is the single source of truth for where the file lives;
 * [promoteToLocal] and [promoteToSynced] replace it as the file moves on.
 */
@Serializable(with = AssetSerializer::class)
data class Asset(
    var source: AssetSource,
    val opacity: Int = 100,
    val size: Int = 100,
    val valueType: AssetValueType = AssetValueType.IMAGE
) {

    val isVideo: Boolean get() = valueType == AssetValueType.VIDEO

    /**
     * The identifier used to locate this file.
     * Bundled → resourceName, Local → localId, Gallery → contentUri, Synced → assetId as a string.
     */
    val identifier: String
        get() = when (val s = source) {
            is AssetSource.Bundled -> s.resourceName
            is AssetSource.Local -> s.localId
            is AssetSource.Synced -> s.assetId.toString()
            is AssetSource.Gallery -> s.contentUri
        }

    /** Promotes the asset to the local state. */
    fun promoteToLocal(localId: String) {
        // Replaces the source in place, whatever state it was in, so identifier, filePath and
        // localFileName change for every holder of this same instance.
        source = AssetSource.Local(localId)
    }

    /** Promotes the asset to the synced state. */
    fun promoteToSynced(assetId: Long, remoteUrl: String) {
        // The remote URL is stored beside the id, and identifier then becomes the id as text, e.g.
        // 42 gives "42".
        source = AssetSource.Synced(assetId, remoteUrl)
    }

    /**
     * Gallery assets always get opacity and size of 100; only bundled assets accept overrides.
     */
    companion object {
        /** Creates an asset from a bundled resource. */
        fun bundled(
            resourceName: String,
            opacity: Int = 100,
            size: Int = 100,
            valueType: AssetValueType = AssetValueType.IMAGE
        ) = Asset(
            source = AssetSource.Bundled(resourceName),
            opacity = opacity,
            size = size,
            valueType = valueType
        )

        /** Creates an asset from an item picked from the phone gallery. */
        fun gallery(
            contentUri: String,
            thumbnailPath: String? = null,
            widthPx: Int = 0,
            heightPx: Int = 0,
            sizeBytes: Long = 0L,
            dateAdded: Long = 0L,
            valueType: AssetValueType = AssetValueType.IMAGE
        ) = Asset(
            source = AssetSource.Gallery(
                contentUri = contentUri,
                thumbnailPath = thumbnailPath,
                widthPx = widthPx,
                heightPx = heightPx,
                sizeBytes = sizeBytes,
                dateAdded = dateAdded
            ),
            valueType = valueType
        )
    }
}
