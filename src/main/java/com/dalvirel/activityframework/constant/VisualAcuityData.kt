/*
 * One row of an acuity table: an image resource id, a logMAR value, a gap size and a snellen
 * value.
 */
package com.dalvirel.activityframework.constant

data class VisualAcuityData(
    val drawableResId: Int,
    val logMar: Double,
    val gapSize: Int,
    val snellen: Int,
)
