package com.dalvirel.baseframework.service

import mu.KotlinLogging

private val log = KotlinLogging.logger("DeviceLicenceServiceImpl")
