@file:JvmName("ActivityResultSmartSyncKt")

package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.toStorageKey
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap

/** Storage qualifier for the data of a setting. */
fun DeferredId.settingQualifier(offlineIdentityMap: OfflineIdentityMap): String? =
    this.toStorageKey(offlineIdentityMap, "setting")
