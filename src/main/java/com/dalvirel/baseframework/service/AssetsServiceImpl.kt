package com.dalvirel.baseframework.service

import mu.KLogger
import mu.KotlinLogging

/**
 * Package-level logger, visible to all code in this module.
 */
internal val log: KLogger = KotlinLogging.logger("NTS Assets")
