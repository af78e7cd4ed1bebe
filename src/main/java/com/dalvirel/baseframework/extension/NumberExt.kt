/*
 * Small numeric helpers for float rounding and nullable Int checks.
 */
package com.dalvirel.baseframework.extension

fun Float.round(decimals: Int): Float {
    var multiplier = 1.0f
    repeat(decimals) { multiplier *= 10 }
    // For 2.346f with 2 decimals, 234.6 rounds to 235, and 235 / 100 gives 2.35.
    return (kotlin.math.round(this * multiplier.toDouble()) / multiplier).toFloat()
}

fun Int?.isZeroOrNull(): Boolean = this == null || this == 0
