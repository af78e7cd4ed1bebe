package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import kotlinx.serialization.Serializable

/**
 * Plan for what to do
 */
@Serializable
data class ActivityPlan(
    /// The name of the plan
    val name: String? = null,
    /// The activity the plan is for
    val activity: Activity? = null,
    /// Sequences of the plan, each may carry the settings for one level
    val activityPlanSequences: List<ActivityPlanSequence>? = null,
    /// The starting level
    val startingLevel: Long? = null,
    /// Platform
    val platform: String? = null
) {
    /**
     * Convenience getter for associated [#Activity]'s [[ActivityType]] value
     */
    val activityType: ActivityType?
        get() = activity?.id?.toInt()?.let { ActivityType.valueOfOrInvalid(it) }

    /**
     * Convenience method for getting all levels for the plan
     * @return List of all [[ActivitySettings]]
     */
    fun getLevels(): List<ActivitySettings> {
        // Sequences without an activitySetting are dropped, so the result keeps sequence order but
        // can be shorter than activityPlanSequences, and its indexes may not match. A null
        // sequence list gives an empty list, never null.
        return activityPlanSequences?.mapNotNull { it.activitySetting } ?: emptyList()
    }
}
