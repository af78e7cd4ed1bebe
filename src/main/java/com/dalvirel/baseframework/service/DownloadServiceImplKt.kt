package com.dalvirel.baseframework.service

import mu.KotlinLogging

/**
 * One logger named "DownloadService", shared by every file in this module.
 */
internal val log = KotlinLogging.logger("DownloadService")
