/*
 * Named logger shared by code in this package for offline identity mapping.
 */
package com.dalvirel.baseframework.smartsync.infra

import mu.KLogger
import mu.KotlinLogging

internal val log: KLogger = KotlinLogging.logger("OfflineIdentityMap")
