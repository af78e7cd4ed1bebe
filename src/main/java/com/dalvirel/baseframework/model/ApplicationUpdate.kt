package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields map to snake_case JSON keys. Every key except release_notes must be present or decoding
 * fails; release_notes may be omitted and becomes null. updateName has no backing field, so it is
 * never serialized.
 */
@Serializable
data class ApplicationUpdate(
    /** The package name of the application */
    @SerialName("package_name")
    val packageName: String,

    /** The path to the APK file */
    @SerialName("apk_file_path")
    val apkFilePath: String,

    /** The version code of the application */
    @SerialName("version_code")
    val versionCode: Long,

    /** The version name of the application */
    @SerialName("version_name")
    val versionName: String,

    /** The checksum of the APK file */
    @SerialName("checksum")
    val checksum: String,

    /** The file size of the APK file */
    @SerialName("apk_file_size")
    val apkFileSize: Long,

    /** Release notes for the update (optional) */
    @SerialName("release_notes")
    val releaseNotes: String? = null,

    /** Indicates whether an update is needed */
    @SerialName("update_needed")
    val updateNeeded: Boolean,
) {
    /**
     * Returns a formatted string combining package name, version name, and version code.
     * e.g. "com.example.app v1.0 (10)"
     */
    val updateName: String
        get() = "$packageName v$versionName ($versionCode)"
}
