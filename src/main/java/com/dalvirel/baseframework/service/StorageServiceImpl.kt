/*
 * Wraps a Preferences DataStore behind StorageService: reads take one snapshot with first(), or
 * return a Flow mapped over every emission, and writes run inside edit transactions. Objects are
 * kept as JSON strings under string keys, and decode failures become a default value or null
 * instead of an exception. The top-level reified helpers call strategy to build a key from T and a
 * name, then send primitives to the typed calls and encode anything else as JSON.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.serialization.serializer

class StorageServiceImpl(
    private val dataStore: DataStore<Preferences>
) : StorageService {

    override suspend fun <T> put(key: Preferences.Key<T>, value: T) {
        dataStore.edit { prefs ->
            prefs[key] = value
        }
    }

    override fun <T> getFlow(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
        return dataStore.data.map { prefs ->
            prefs[key] ?: defaultValue
        }
    }

    /**
     * Takes a single snapshot of the store, so an absent key returns null rather than waiting for
     * a value.
     */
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
        // The block runs to completion before edit starts, so it executes outside the DataStore
        // transaction; only applyTo runs inside it.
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
        // An absent key yields "", which fails to decode, so the flow emits defaultValue;
        // malformed stored JSON is handled the same way.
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
        // Returns null both when the key is absent and when the stored text cannot be decoded with
        // the given serializer.
        val jsonString = get(key) ?: return null
        return runCatching {
            json.decodeFromString(serializer, jsonString)
        }.getOrNull()
    }

}

/**
 * Determines the storage strategy for a type.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> strategy(key: String): StorageStrategy<T> {
    // Matches T's exact class, so strategy<Int>("count") gives
    // Primitive(intPreferencesKey("count")), while a type such as List<String> falls to Serialize
    // over stringPreferencesKey with the same name.
    return when (T::class) {
        String::class -> Primitive(stringPreferencesKey(key))
        Int::class -> Primitive(intPreferencesKey(key))
        Boolean::class -> Primitive(booleanPreferencesKey(key))
        Long::class -> Primitive(longPreferencesKey(key))
        Float::class -> Primitive(floatPreferencesKey(key))
        Double::class -> Primitive(doublePreferencesKey(key))
        else -> Serialize<T>(stringPreferencesKey(key))
    } as StorageStrategy<T>
}

/**
 * Inline type-inferred put.
 * Handles primitives natively and serializes everything else via Kotlin Serialization.
 */
suspend inline fun <reified T> StorageService.put(key: String, value: T, json: Json = Json.Default) {
    when (val strategy = strategy<T>(key)) {
        is Primitive -> {
            put(strategy.key, value)
        }
        is Serialize -> {
            put(strategy.key, json.encodeToString(serializer<T>(), value))
        }
    }
}

/**
 * Inline type-inferred get.
 */
suspend inline fun <reified T> StorageService.get(key: String, json: Json = Json.Default): T? {
    return when (val strategy = strategy<T>(key)) {
        is Primitive -> {
            get(strategy.key)
        }
        is Serialize -> {
            val jsonStr = get(strategy.key)
            if (jsonStr != null) {
                try {
                    // Uses the nullable serializer, so a stored JSON null decodes to null; any
                    // decoding exception also becomes null.
                    json.decodeFromString(serializer<T?>(), jsonStr)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }
}

/**
 * Inline type-inferred getFlow.
 */
inline fun <reified T : Any> StorageService.getFlow(key: String, defaultValue: T, json: Json = Json.Default): Flow<T> {
    return when (val strategy = strategy<T>(key)) {
        is Primitive -> {
            getFlow(strategy.key, defaultValue)
        }
        is Serialize -> {
            // When the key is absent, the encoded defaultValue is emitted and decoded back to
            // defaultValue; undecodable stored text also maps to defaultValue.
            getFlow(strategy.key, json.encodeToString(serializer<T>(), defaultValue)).map { jsonStr ->
                try {
                    json.decodeFromString(serializer<T>(), jsonStr)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }
}

/**
 * Inline type-inferred remove.
 */
suspend inline fun <reified T> StorageService.remove(key: String) {
    val strategy = strategy<T>(key)
    // T only chooses which key builder wraps the name, so it should match the type used when the
    // value was put.
    remove(strategy.key)
}

/**
 * Inline type-inferred hasKey.
 */
suspend inline fun <reified T> StorageService.hasKey(key: String): Boolean {
    val strategy = strategy<T>(key)
    // The key is built the same way as in remove, so the type argument should match the one used
    // in put.
    return hasKey(strategy.key)
}
