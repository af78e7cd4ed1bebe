/*
 * Summarizes backup entries: totals, distinct owners compared as JSON text, and per-type counts
 * matched by storage-key substring.
 */
package com.dalvirel.baseframework.smartsync.infra

internal fun List<BackupEntry>.toStats() = BackupStats(
    totalEntries = size,
    uniqueOwners = map { it.userId.toString() }.distinct().size,
    entriesByType = BackupEntryType.entries.associateWith { type ->
        count { it.storageKey.contains(type.getStorageName()) }
    }
)
