/*
 * Holds per-activity, per-gender statistics for a set of leaf tags, indexed by a sorted tag
 * string, and checks whether requested activities have stats for a gender.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatisticalProfile(
    override val id: Long?,
    @SerialName("leaf_tags") val leafTags: List<Int>,
    @SerialName("total_evaluations") val totalEvaluations: Int,
    // Map<activity id as string, Map<Gender, Stats?>>
    val statistics: Map<String, Map<Gender, Stats?>>
) : Indexable {
    /**
     * Sorting makes [3,1] and [1,3] both give "1,3".
     */
    override val searchKey get() = leafTags.sorted().joinToString(",")
    override val sortKey get() = null

    fun hasCoverage(c: StatisticalProfileCoverage): Boolean {
        if (c.activityIds.isEmpty()) return true
        // A missing activity, a missing gender or null Stats each fail coverage.
        return c.activityIds.all { id ->
            statistics[id.toString()]?.get(c.gender) != null
        }
    }
}

fun String?.toGender(): Gender {
    if (this == "male") return Gender.MALE
    if (this == "female") return Gender.FEMALE
    // Any other value, including null, maps to ALL.
    return Gender.ALL
}
