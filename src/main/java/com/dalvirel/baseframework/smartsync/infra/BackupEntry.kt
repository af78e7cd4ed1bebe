/*
 * A serializable data record for one stored item: its keys, raw JSON payload, operation, token
 * type, optional change state and Long timestamp; userId accepts any JSON shape.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BackupEntry(
    val storageKey: String,
    val uiId: String,
    val dataJson: JsonElement,
    val searchKey: String?,
    val sortKey: String?,
    val operation: String,
    val tokenType: String,
    val userId: JsonElement,
    val changeState: String?,
    val timestamp: Long
)
