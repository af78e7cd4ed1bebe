/*
 * Serializable summary of a backup: total entries, distinct owners, per-type entry counts and an
 * asset count that defaults to zero.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.serialization.Serializable

@Serializable
data class BackupStats(
    val totalEntries: Int,
    val uniqueOwners: Int,
    val entriesByType: Map<BackupEntryType, Int>,
    val assetCount: Int = 0
)
