/*
 * Declares a suspending key-value store keyed by DataStore preference keys. Plain values are read
 * once or as flows that fall back to a default, and objects are kept as JSON text under string
 * keys.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

interface StorageService {
    suspend fun clear()
    suspend fun remove(key: Preferences.Key<*>)
    suspend fun <T> put(key: Preferences.Key<T>, value: T)
    /**
     * Encodes the value with the serializer and json given here, and getObject and getObjectFlow
     * need the same pair to read it back.
     */
    suspend fun <T> putObject(
            key: Preferences.Key<String>,
            value: T,
            serializer: KSerializer<T>,
            json: Json = Json
    )

    suspend fun <T> get(key: Preferences.Key<T>): T?
    fun <T> getFlow(key: Preferences.Key<T>, defaultValue: T): Flow<T>
    fun <T> getObjectFlow(
            key: Preferences.Key<String>,
            defaultValue: T,
            serializer: KSerializer<T>,
            json: Json = Json
    ): Flow<T>

    suspend fun hasKey(key: Preferences.Key<*>): Boolean
    suspend fun <T> getObject(key: Preferences.Key<String>,
                              serializer: KSerializer<T>,
                              json: Json = Json): T?
    suspend fun batch(block: (BatchEditor.() -> Unit))
}
