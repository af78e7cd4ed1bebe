package com.dalvirel.baseframework.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

/**
 * The preferences store named [name]: a synchronous one over SharedPreferences when [isSync], else
 * a DataStore file. Build one per name only.
 */
fun Context.dataStore(isSync: Boolean, name: String): DataStore<Preferences> =
    if (isSync) SynchronousPreferencesDataStore(this, name)
    else PreferenceDataStoreFactory.create { preferencesDataStoreFile(name) }
