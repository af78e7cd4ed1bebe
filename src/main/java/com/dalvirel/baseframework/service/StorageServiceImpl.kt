package com.dalvirel.baseframework.service

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class StorageServiceImpl(
    private val dataStore: DataStore<Preferences>
) : StorageService {

    override suspend fun <T> put(key: Preferences.Key<T>, value: T) {
        dataStore.edit { prefs ->
            prefs[key] = value
        }
    }

    override fun <T> getFlow(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
        // Re-emits on every store change, and uses defaultValue while the key is absent.
        return dataStore.data.map { prefs ->
            prefs[key] ?: defaultValue
        }
    }

    override suspend fun <T> get(key: Preferences.Key<T>): T? {
        return dataStore.data.first()[key]
    }

    override suspend fun remove(key: Preferences.Key<*>) {
        dataStore.edit { prefs -> prefs.remove(key) }
    }

    override suspend fun hasKey(key: Preferences.Key<*>): Boolean {
        return dataStore.data.first().contains(key)
    }

    override suspend fun clear() {
        dataStore.edit { prefs -> prefs.clear() }
    }

    override suspend fun batch(block: BatchEditor.() -> Unit) {
        // The block runs before the transaction opens, so all of its changes land in one atomic
        // edit.
        val editor = BatchEditor().apply(block)
        dataStore.edit { prefs ->
            editor.applyTo(prefs)
        }
    }

    override suspend fun <T> putObject(
        key: Preferences.Key<String>,
        value: T,
        serializer: KSerializer<T>,
        json: Json
    ) {
        val jsonString = json.encodeToString(serializer, value)
        put(key, jsonString)
    }

    override fun <T> getObjectFlow(
        key: Preferences.Key<String>,
        defaultValue: T,
        serializer: KSerializer<T>,
        json: Json
    ): Flow<T> {
        // A missing key reads as the empty placeholder, which fails to decode, so an absent key
        // and a malformed value both emit defaultValue.
        return getFlow(key, "").map { jsonString ->
            runCatching {
                json.decodeFromString(serializer, jsonString)
            }.getOrDefault(defaultValue)
        }
    }

    override suspend fun <T> getObject(
        key: Preferences.Key<String>,
        serializer: KSerializer<T>,
        json: Json
    ): T? {
        val jsonString = get(key) ?: return null
        // A malformed value returns null, the same as an absent key, so callers can't tell the two
        // apart.
        return runCatching {
            json.decodeFromString(serializer, jsonString)
        }.getOrNull()
    }

}
