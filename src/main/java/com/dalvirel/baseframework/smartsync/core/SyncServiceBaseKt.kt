@file:JvmName("SyncServiceBaseKt")

package com.dalvirel.baseframework.smartsync.core

import mu.KotlinLogging

/**
 * Shared across the package, so every class logs under the SyncServiceImpl name.
 */
internal val log = KotlinLogging.logger("SyncServiceImpl")
