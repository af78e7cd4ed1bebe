package com.dalvirel.baseframework.smartsync

/**
 * File-level logger; private, so only code in this file uses it.
 */
private val log = mu.KotlinLogging.logger(  "ActivitySettingsSmartSync" )
