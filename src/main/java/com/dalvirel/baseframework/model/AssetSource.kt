package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Identifies where an image asset comes from.
 */
@Serializable
sealed class AssetSource {

    /** File identifier of the asset; null for sources without one. */
    open val fileId: String? get() = null

    @Serializable
    data class Synced(val assetId: Long, val remoteUrl: String) : AssetSource() {
        /**
         * The numeric id becomes decimal text, so asset 42 has fileId "42".
         */
        override val fileId get() = assetId.toString()
    }

    @Serializable
    data class Local(val localId: String) : AssetSource() {
        companion object {
            const val JSON_MARKER = "_localAsset"
        }

        override val fileId get() = localId
    }

    /**
     * Bundled and Gallery do not override fileId, so it is always null for them.
     */
    @Serializable
    data class Bundled(val resourceName: String) : AssetSource()

    @Serializable
    data class Gallery(
        /** Content URI of the gallery entry */
        val contentUri: String,
        /** Path of the thumbnail, if any */
        val thumbnailPath: String? = null,
        val widthPx: Int = 0,
        val heightPx: Int = 0,
        val sizeBytes: Long = 0L,
        val dateAdded: Long = 0L
    ) : AssetSource()
}
