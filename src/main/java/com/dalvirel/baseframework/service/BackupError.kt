/*
 * Backup failures as catchable exceptions; each keeps an optional reason, which becomes the
 * message, or falls back to its own kind name when null.
 */
package com.dalvirel.baseframework.service

// 5. Errors
sealed class BackupError(message: String) : Exception(message) {
    data class FileNotFound(val reason: String?) : BackupError(reason ?: "FileNotFound")
    data class InvalidKey(val reason: String?) : BackupError(reason ?: "InvalidKey")
    data class CorruptData(val reason: String?) : BackupError(reason ?: "CorruptData")
    data class IoError(val reason: String?) : BackupError(reason ?: "IoError")
}
