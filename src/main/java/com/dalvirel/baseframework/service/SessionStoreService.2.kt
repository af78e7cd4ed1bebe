package com.dalvirel.baseframework.service

import mu.KotlinLogging

/**
 * Module-wide logger named SessionStoreService, which ExpirationFlatMapLatest uses.
 */
internal val log = KotlinLogging.logger("SessionStoreService")
