package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.Preferences

/**
 * A storage strategy for persisting a complex object.
 * The object will be serialized to a JSON String before being stored.
 */
data class Serialize<T>(override val key: Preferences.Key<String>) : StorageStrategy<T>
