/*
 * Describes how a backup is made. Only a Manual backup with Enabled encryption yields a user key,
 * and the derived flags set the header bits in the backup service.
 */
package com.dalvirel.baseframework.service

import kotlinx.serialization.Serializable

/**
 * Kind of backup: automatic, or manual with its encryption setting.
 */
@Serializable
sealed class BackupType {
    @Serializable
    data object Automatic : BackupType()
    @Serializable
    data class Manual(val encryption: BackupEncryption) : BackupType()

    val userKeyOrNull: String? get() = (this as? Manual)?.encryption?.let { (it as? BackupEncryption.Enabled)?.userKey }
    val isEncrypted: Boolean get() = userKeyOrNull != null
    val isAutomatic: Boolean get() = this is Automatic
}
