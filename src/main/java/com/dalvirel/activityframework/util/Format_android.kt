/*
 * Applies the receiver as a format pattern to one number.
 */
package com.dalvirel.activityframework.util

fun String.frmt(n: Number): String = String.format(this, n)
