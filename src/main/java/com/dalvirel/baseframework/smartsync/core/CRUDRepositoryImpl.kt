package com.dalvirel.baseframework.smartsync.core

import mu.KotlinLogging

/**
 * Log entries from this file are tagged "SmartSyncRepository", not the file's own name.
 */
private val log = KotlinLogging.logger("SmartSyncRepository")
