/*
 * Describes one installed app by package name and version code for a request payload.
 */
package com.dalvirel.baseframework.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized with the snake_case keys package_name and version_code, and the version code is a
 * Long.
 */
@Serializable
data class InstalledApplication(
    @SerialName("package_name")
    val packageName: String,
    @SerialName("version_code")
    val versionCode: Long
)
