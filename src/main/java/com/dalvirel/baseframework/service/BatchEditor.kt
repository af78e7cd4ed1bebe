package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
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
        val strategy: StorageStrategy = with(T::class) {
            when (this) {
                String::class -> Primitive(PreferencesKeys.stringKey(key))
                Int::class -> Primitive(PreferencesKeys.intKey(key))
                Boolean::class -> Primitive(PreferencesKeys.booleanKey(key))
                Long::class -> Primitive(PreferencesKeys.longKey(key))
                Float::class -> Primitive(PreferencesKeys.floatKey(key))
                Double::class -> Primitive(PreferencesKeys.doubleKey(key))
                else -> Serialize(PreferencesKeys.stringKey(key))
            }
        }
        return when (strategy) {
            is Primitive<*> -> operations.add { it[strategy.key as Preferences.Key<T>] = value }
            is Serialize<*> -> {
                operations.add {
                    it[strategy.key as Preferences.Key<String>] =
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
