/*
 * Contract for turning stored sync rows into JSON backups and back, with matching encode and
 * decode helpers for entry lists and stats.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.serialization.json.JsonElement

interface DatabaseExporter {
    fun getAllByType(type: BackupEntryType): List<JsonElement>
    fun importFromJson(jsonString: String): Int
    fun exportBackup(): List<BackupEntry>
    fun encodeEntries(entries: List<BackupEntry>): String
    fun encodeStats(stats: BackupStats): String
    fun decodeStats(jsonString: String): BackupStats
}
