/*
 * Serializable pairing of an original uiId with a Long server id.
 */
package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.Serializable

@Serializable
data class SyncedItem(
    val originalUiId: String,
    val serverId: Long
)
