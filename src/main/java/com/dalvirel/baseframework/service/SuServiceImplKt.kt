package com.dalvirel.baseframework.service

import mu.KotlinLogging

/**
 * Shared top-level logger, named after the class so both companion and instance output match.
 */
internal val log = KotlinLogging.logger("SuServiceImpl")
