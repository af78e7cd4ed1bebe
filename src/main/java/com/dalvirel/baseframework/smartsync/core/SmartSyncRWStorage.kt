/*
 * Extends the read-only cache storage with a persisted list of pending change records of the write
 * type W, while cached entities and the refresh timestamp stay with the parent. The list is stored
 * whole as one JSON string under a key derived from the active key prefix, so each save replaces
 * the previous list.
 */
package com.dalvirel.baseframework.smartsync.core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.model.Identifiable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

public class SmartSyncRWStorage<R : Identifiable, W : Identifiable>(
    readSerializer: KSerializer<R>,
    writeSerializer: KSerializer<W>,
    keyQualifier: String?
) : SmartSyncReadStorage<R>(readSerializer, keyQualifier) {

    private val changeRecordListSerializer = ListSerializer(ChangeRecord.serializer(writeSerializer))

    override val type: String = "CRUD"

    // Built on each access so it follows the current active key prefix
    private val changesKey: Preferences.Key<String>
        get() = stringPreferencesKey("${activeKeyPrefix}_changes")

    public suspend fun savePendingChanges(changes: List<ChangeRecord<W>>) {
        runIfStartedS {
            storage.putObject(changesKey, changes, changeRecordListSerializer, json)
        }
    }

    /**
     * Yields an empty list when the guarded block returns null.
     */
    public suspend fun loadPendingChanges(): List<ChangeRecord<W>> =
        runIfStartedS {
            storage.getObject(changesKey, changeRecordListSerializer, json)
        } ?: emptyList()
}
