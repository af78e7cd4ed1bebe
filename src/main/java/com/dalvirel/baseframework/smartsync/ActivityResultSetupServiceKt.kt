@file:JvmName("ActivityResultSetupServiceKt")

package com.dalvirel.baseframework.smartsync

import mu.KotlinLogging

/**
 * Top-level and internal, so every file in the module shares this logger.
 */
internal val log = KotlinLogging.logger("ActivityResultSetup")
