/*
 * Declares the package-wide logger used by the evaluation repository's trace calls.
 */
package com.dalvirel.baseframework.smartsync

import mu.KLogger
import mu.KotlinLogging

internal val log: KLogger = KotlinLogging.logger("EvaluationSmartSync")
