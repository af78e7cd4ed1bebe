package com.dalvirel.baseframework.service

import mu.KotlinLogging

/**
 * Private to this file; logs under the fixed name BackupServiceImpl.
 */
private val log = KotlinLogging.logger("BackupServiceImpl")
