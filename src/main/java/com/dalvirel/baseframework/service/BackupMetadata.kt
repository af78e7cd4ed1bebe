/*
 * Description of a backup as read from its header: format version, creation time, type and stats,
 * with the flags taken from the type.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.smartsync.infra.BackupStats

import kotlinx.serialization.Serializable

@Serializable
data class BackupMetadata(
    val version: Int,
    val createdAt: Long,
    val type: BackupType,             // Automatic or Manual(encryption)
    val stats: BackupStats
) {
    val isEncrypted: Boolean get() = type.isEncrypted
    val isAutomatic: Boolean get() = type.isAutomatic
}
