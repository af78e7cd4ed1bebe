package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class BatchEditor(val json: Json = Json) {
    val operations = mutableListOf<(MutablePreferences) -> Unit>()

    /**
     * Pass the value to write to the storage. The serializer will be used to serialize the
     * value to a string if necessary.
     * @param key The key to put the value under.
     * @param value The value to put.
     * @return True if the operation was added to the batch editor.
     */
    inline fun <reified T : Any> put(key: String, value: T): Boolean {
        val strategy: StorageStrategy<*> = with(T::class) {
            when (this) {
                String::class -> Primitive(stringPreferencesKey(key))
                Int::class -> Primitive(intPreferencesKey(key))
                Boolean::class -> Primitive(booleanPreferencesKey(key))
                Long::class -> Primitive(longPreferencesKey(key))
                Float::class -> Primitive(floatPreferencesKey(key))
                Double::class -> Primitive(doublePreferencesKey(key))
                else -> Serialize(stringPreferencesKey(key))
            }
        }
        return when (strategy) {
            is Primitive<*> -> operations.add { it[strategy.key as Preferences.Key<T>] = value }
            is Serialize<*> -> {
                operations.add {
                    it[strategy.key] =
                        json.encodeToString(serializer<T>(), value)
                }
            }
        }
    }

    /**
     * Apply the operations to the mutable preferences.
     * @param prefs The mutable preferences to apply the operations to.
     */
    fun applyTo(prefs: MutablePreferences) {
        operations.forEach { it(prefs) }
    }
}
