package com.dalvirel.baseframework.smartsync.core

import mu.KotlinLogging

/**
 * File-level logger whose output appears under SmartSyncRepositoryBase, not the file name.
 */
private val log = KotlinLogging.logger("SmartSyncRepositoryBase")
