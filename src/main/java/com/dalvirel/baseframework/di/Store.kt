/*
 * Each Store entry acts as a Koin qualifier named after itself, and fileName gives, for example,
 * bf_syncstate for SyncState.
 */
package com.dalvirel.baseframework.di

import org.koin.core.qualifier.Qualifier

enum class Store(val isSync: Boolean) : Qualifier {
    Sync(true),
    Async(false),
    SyncState(isSync = true),
    IdMap(isSync = true),
    Updates(isSync = true);

    override val value: String
        get() = this.name

    val fileName: String
        get() = "bf_${this.name.lowercase()}"
}
