package com.dalvirel.baseframework.smartsync.core

import mu.KotlinLogging

/**
 * Log entries from this file are tagged "AdvancedCRUDRepository", not the file's own name.
 */
private val log = KotlinLogging.logger("AdvancedCRUDRepository")
