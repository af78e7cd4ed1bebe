package com.dalvirel.baseframework.util

import android.content.Context
import android.content.SharedPreferences
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A synchronous alternative to DataStore that uses SharedPreferences internally.
 *
 * This provides the Flow-based API of DataStore while allowing synchronous reads
 * through SharedPreferences.getAll(), ensuring values are immediately available
 * when preference listeners are triggered.
 *
 * Supported value types:
 * - String
 * - Int
 * - Long
 * - Float
 * - Boolean
 * - Set<String>
 *
 * Note: Double values are not supported as SharedPreferences does not natively
 * support Double. Workarounds:
 * - Use [Float] instead of [Double] for smaller values
 * - Serialize to [String] using putObject()
 */
class SynchronousPreferencesDataStore(
    context: Context,
    name: String,
) : DataStore<Preferences> {
    /**
     * Every instance built with the same name shares one preferences file, so writes from any of
     * them reach this one.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Makes read-transform-write atomic across callers of updateData on this instance only; other
     * editors of the same file are not covered.
     */
    private val mutex = Mutex()

    @Suppress("UNCHECKED_CAST")
    override val data: Flow<Preferences>
        get() =
            callbackFlow {
                // The listener ignores which key changed and sends a full snapshot, so collectors
                // may see the same state more than once.
                val listener =
                    SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
                        trySend(readPreferences())
                    }
                // Registering before the first send means a change made between the two is not
                // lost.
                sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

                // Send initial value
                send(readPreferences())

                // Unregisters when the collector cancels, so nothing keeps notifying a closed
                // flow.
                awaitClose {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
                }
            }

    override suspend fun updateData(transform: suspend (Preferences) -> Preferences): Preferences {
        return mutex.withLock {
            val currentPreferences = readPreferences()
            val newPreferences = transform(currentPreferences)
            writePreferences(newPreferences)
            newPreferences
        }
    }

    /**
     * Synchronously reads all preferences from SharedPreferences.getAll().
     */
    @Suppress("UNCHECKED_CAST")
    private fun readPreferences(): Preferences {
        val all = sharedPreferences.all
        val entries =
            all.mapNotNull { (key, value) ->
                val prefKey: Preferences.Key<*>? =
                    when (value) {
                        is String -> stringPreferencesKey(key)
                        is Int -> intPreferencesKey(key)
                        is Long -> longPreferencesKey(key)
                        is Float -> floatPreferencesKey(key)
                        is Boolean -> booleanPreferencesKey(key)
                        is Set<*> -> stringSetPreferencesKey(key)
                        else -> null
                    }
                // Entries whose type has no matching key kind are dropped rather than failing the
                // read.
                if (prefKey != null && value != null) {
                    prefKey as Preferences.Key<Any?> to value
                } else {
                    null
                }
            }.toTypedArray()

        // Builds an immutable snapshot that later writes cannot change.
        return mutablePreferencesOf(*entries).toPreferences()
    }

    /**
     * Writes preferences to SharedPreferences synchronously using commit().
     *
     * @throws UnsupportedOperationException if a Double value is encountered,
     * as SharedPreferences does not support Double. Use Float instead, or
     * serialize to String using putObject().
     * @throws IllegalArgumentException if an unsupported type is encountered.
     */
    private fun writePreferences(preferences: Preferences) {
        // The file is cleared and fully rewritten, so any key the transform removed is deleted.
        val editor = sharedPreferences.edit()
        editor.clear()

        preferences.asMap().forEach { (key, value) ->
            when (value) {
                is String -> editor.putString(key.name, value)
                is Int -> editor.putInt(key.name, value)
                is Long -> editor.putLong(key.name, value)
                is Float -> editor.putFloat(key.name, value)
                is Boolean -> editor.putBoolean(key.name, value)
                is @Suppress("UNCHECKED_CAST") Set<*> ->
                    editor.putStringSet(
                        key.name,
                        value as Set<String>,
                    )
                is Double ->
                    throw UnsupportedOperationException(
                        "Double type is not supported. Use Float instead, or serialize to String using putObject().",
                    )
                else ->
                    throw IllegalArgumentException(
                        "Unsupported type: ${value.javaClass.simpleName} for key: ${key.name}. " +
                            "Supported: String, Int, Long, Float, Boolean, Set<String>",
                    )
            }
        }

        // commit() blocks the calling thread until the write completes, before updateData returns.
        editor.commit()
    }
}
