/*
 * Persists a list of doubles under the single key "quantile_levels" through the StorageService
 * bound to Store.Sync. Both save and get pick a storage strategy from List::class in the same way,
 * so they always agree on the key type. In that choice the JSON path is taken: save writes the
 * list as a JSON string, and get reads that string and decodes it. get returns null when nothing
 * is stored, when the stored value is JSON null, or when decoding fails.
 */
package com.dalvirel.baseframework.smartsync

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.di.Store
import com.dalvirel.baseframework.service.Primitive
import com.dalvirel.baseframework.service.Serialize
import com.dalvirel.baseframework.service.StorageService
import com.dalvirel.baseframework.service.StorageStrategy
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.reflect.KClass

/**
 * The casts from Primitive to StorageStrategy<List<Double>> are not checked at runtime, so this
 * suppression is needed for the file to compile without warnings.
 */
@Suppress("UNCHECKED_CAST")
object QuantileLevelsStore : KoinComponent {
    /**
     * Resolved lazily on first use, so Koin must have a StorageService for Store.Sync registered
     * before save or get is called.
     */
    private val storage by inject<StorageService>(Store.Sync)
    private const val KEY = "quantile_levels"
    suspend fun save(levels: List<Double>) {
        // Primitive types go straight into preferences, everything else is stored as JSON
        val kClass: KClass<*> = List::class
        // kClass is List::class, so none of the primitive cases match and the else branch yields
        // Serialize with a string key named KEY.
        val strategy: StorageStrategy<List<Double>> = when (kClass) {
            String::class -> Primitive(stringPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Int::class -> Primitive(intPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Boolean::class -> Primitive(booleanPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Long::class -> Primitive(longPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Float::class -> Primitive(floatPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Double::class -> Primitive(doublePreferencesKey(KEY)) as StorageStrategy<List<Double>>
            else -> Serialize(stringPreferencesKey(KEY))
        }
        when (strategy) {
            is Primitive -> {
                storage.put(strategy.key, levels)
            }
            is Serialize -> {
                // For example, listOf(0.25, 0.5, 0.75) becomes the string "[0.25,0.5,0.75]", which
                // is what get expects to decode.
                val serialValue = Json.encodeToString(ListSerializer(Double.serializer()),levels)
                // Any earlier value stored under KEY is replaced.
                storage.put(strategy.key,serialValue)
            }
        }
    }

    suspend fun get(): List<Double>? {
        val kClass: KClass<*> = List::class
        // This must match the strategy choice in save, or get would read a different key type from
        // the one that was written.
        val strategy: StorageStrategy<List<Double>> = when (kClass) {
            String::class -> Primitive(stringPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Int::class -> Primitive(intPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Boolean::class -> Primitive(booleanPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Long::class -> Primitive(longPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Float::class -> Primitive(floatPreferencesKey(KEY)) as StorageStrategy<List<Double>>
            Double::class -> Primitive(doublePreferencesKey(KEY)) as StorageStrategy<List<Double>>
            else -> Serialize(stringPreferencesKey(KEY))
        }
        return when (strategy) {
            is Primitive -> {
                storage.get(strategy.key)
            }
            is Serialize -> {
                // A missing key returns null at once, before any decoding.
                val serialValue = storage.get(strategy.key) ?: return null
                try {
                    // The nullable serializer makes a stored "null" decode to null instead of
                    // throwing.
                    Json.decodeFromString(ListSerializer(Double.serializer()).nullable,serialValue)
                } catch (e: Exception) {
                    // Malformed or non-numeric JSON also yields null, so callers cannot tell it
                    // apart from an absent value.
                    null
                }
            }
        }
    }
}
