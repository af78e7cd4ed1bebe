/*
 * Supplies the current instant from the system clock behind DateTimeProvider.
 */
package com.dalvirel.baseframework.service

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class SystemDateTimeProvider : DateTimeProvider {

    override fun now(): Instant {
        return Clock.System.now()
    }
}
