@file:JvmName("AssetKt")

package com.dalvirel.baseframework.model

/** Builds the file name from [fileId] and the suffix of [type]. */
private fun buildFileName(fileId: String, type: AssetValueType) = "$fileId${type.suffix}"

/** Builds the full local path: `{assetsDir}/{fileId}{suffix}` */
fun buildFilePath(assetsDir: String, fileId: String, type: AssetValueType) =
    "$assetsDir/${buildFileName(fileId, type)}"

/**
 * Null when the source has no file id; otherwise assetsDir "/a" and fileId "x" give "/a/x" plus
 * the type suffix.
 */
fun Asset.filePath(assetsDir: String) = source.fileId?.let { buildFilePath(assetsDir, it, valueType) }

/** Returns only the file name, or null when the source has no file id. */
val Asset.localFileName: String? get() = source.fileId?.let { buildFileName(it, valueType) }


/** Ensures the file name has a .png extension. */
fun String.ensurePng() = if (this.endsWith(".png")) this else "$this.png"

/**
 * A null asset adds nothing; otherwise it goes first.
 */
operator fun Asset?.plus(list: List<Asset>): List<Asset> =
    if (this != null) listOf(this) + list else list

/**
 * Appends at the end; null leaves the contents unchanged.
 */
operator fun List<Asset>.plus(asset: Asset?): List<Asset> =
    this + listOfNotNull(asset)
