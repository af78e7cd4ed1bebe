package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateStatus(
    val packageName: String,
    val versionCode: Long,
    val updateNeeded: Boolean
) {
    // updateNeeded is stored as an integer flag (1 or 0)
    fun toArray(): Array<Any> {
        // Callers read by position: package name, version code, then the flag.
        return arrayOf(packageName, versionCode, if(updateNeeded) 1 else 0)
    }
}
