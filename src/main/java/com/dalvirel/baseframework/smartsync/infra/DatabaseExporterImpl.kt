/*
 * Moves pending sync rows between the local SQL store and JSON backups. exportBackup reads each
 * pending row, parses its stored JSON text into JsonElements and builds BackupEntry objects.
 * importFromJson decodes a JSON list of entries and writes them back as pending rows inside one
 * transaction, re-encoding the JSON fields as text. All encoding and decoding goes through one
 * shared Json configuration, so text this class writes is read back with the same settings.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.db.DalvirelDatabase
import com.dalvirel.baseframework.smartsync.core.getSmartSyncJson
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DatabaseExporterImpl : DatabaseExporter, KoinComponent {

    private val json: Json = getSmartSyncJson()
    private val database: DalvirelDatabase by inject()
    /**
     * This initializer reads the injected database while the object is being constructed, so
     * DalvirelDatabase must already be registered in Koin when this class is created.
     */
    private val db = database.smartSyncQueries

    /**
     * Malformed input throws while decoding, before any row is written. The returned number is the
     * count of decoded entries.
     */
    override fun importFromJson(jsonString: String): Int {
        val entries = json.decodeFromString<List<BackupEntry>>(
            jsonString
        )
        importBackup(entries)
        return entries.size
    }

    override fun encodeEntries(entries: List<BackupEntry>): String =
        json.encodeToString<List<BackupEntry>>(entries)

    override fun encodeStats(stats: BackupStats): String =
        json.encodeToString<BackupStats>(stats)

    override fun decodeStats(jsonString: String): BackupStats =
        json.decodeFromString<BackupStats>(jsonString)

    override fun exportBackup(): List<BackupEntry> {
        // A row skipped below for a missing token type or owner still has its data_json parsed
        // first, so a malformed data_json in any pending row throws and aborts the whole export.
        return db.selectAllPending().executeAsList().mapNotNull { pending ->
            val dataJson = json.parseToJsonElement(pending.data_json)
            val tokenType = pending.token_type
            // The owner is kept as JSON text and parsed back into a JsonElement here, mirroring
            // the encodeToString in importBackup.
            val userIdStr = pending.user_id
            // Rows without a token type or owner are left out of the backup
            if (tokenType != null && userIdStr != null) {
                BackupEntry(
                    storageKey = pending.storage_key,
                    uiId = pending.ui_id,
                    dataJson = dataJson,
                    searchKey = pending.search_key,
                    sortKey = pending.sort_key,
                    operation = pending.operation,
                    tokenType = tokenType,
                    userId = json.parseToJsonElement(userIdStr),
                    changeState = pending.change_state,
                    timestamp = pending.timestamp ?: 0L
                )
            } else null
        }
    }

    /**
     * Each stored string is parsed separately, and one malformed string makes the whole call
     * throw.
     */
    override fun getAllByType(type: BackupEntryType): List<JsonElement> {
        return db.selectAllByType(type.getStorageName()).executeAsList().map {
            json.parseToJsonElement(it)
        }
    }

    private fun importBackup(entries: List<BackupEntry>) {
        // Wrapping the inserts in one transaction makes the import all-or-nothing: if any insert
        // throws, the transaction is rolled back and none of the entries are committed.
        database.transaction {
            entries.forEach { entry ->
                db.insertPendingBackup(
                    storage_key = entry.storageKey,
                    ui_id = entry.uiId,
                    data_json = json.encodeToString(entry.dataJson),
                    search_key = entry.searchKey,
                    sort_key = entry.sortKey,
                    operation = entry.operation,
                    token_type = entry.tokenType,
                    user_id = json.encodeToString(entry.userId),
                    change_state = entry.changeState,
                    timestamp = entry.timestamp
                )
            }
        }
    }
}
