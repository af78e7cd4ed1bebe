/*
 * Serializable sealed choice between unencrypted backups and encryption with a user-supplied key.
 */
package com.dalvirel.baseframework.service

import kotlinx.serialization.Serializable

@Serializable
sealed class BackupEncryption {
    @Serializable
    data object Disabled : BackupEncryption()

    @Serializable
    data class Enabled(
        val userKey: String = "?",
    ) : BackupEncryption()
}
