package com.dalvirel.baseframework.service

import mu.KotlinLogging

/**
 * File-level logger named after the service, shared by this file.
 */
private val log = KotlinLogging.logger("ApkDownloadService")
