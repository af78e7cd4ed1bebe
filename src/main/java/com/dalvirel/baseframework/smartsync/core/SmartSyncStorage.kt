/*
 * Defines one module-internal logger, named "SmartSyncStorage", that the storage base class uses
 * for its start and stop messages.
 */
package com.dalvirel.baseframework.smartsync.core

import mu.KLogger
import mu.KotlinLogging

internal val log: KLogger = KotlinLogging.logger("SmartSyncStorage")
