package com.dalvirel.baseframework.smartsync.core

import mu.KotlinLogging

/**
 * File-private logger; its explicit name tags output as SmartSqlStorage.
 */
private val log = KotlinLogging.logger("SmartSqlStorage")
