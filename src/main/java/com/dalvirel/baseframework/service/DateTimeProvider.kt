/*
 * Supplies the current instant; implementers give only now, and today takes the calendar date of
 * that instant in the system default time zone.
 */
package com.dalvirel.baseframework.service

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

interface DateTimeProvider {
    fun now(): Instant

    fun today(): LocalDate {
        return now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    }
}
