/*
 * Activities and gender that StatisticalProfile.hasCoverage requires statistics for.
 */
package com.dalvirel.baseframework.model

data class StatisticalProfileCoverage(
    val activityIds: List<Int>,
    val gender: Gender
)
