/*
 * Sealed, so every strategy is declared in this module and package, and each names its preferences
 * key.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.Preferences

sealed interface StorageStrategy<T> {
    val key: Preferences.Key<*>
}
