/*
 * A StorageStrategy defined solely by a DataStore preferences key of the same type T.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.Preferences

data class Primitive<T>(override val key: Preferences.Key<T>): StorageStrategy<T>
