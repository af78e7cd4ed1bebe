/*
 * Describes a serializable training plan and answers queries over its activity plans, reading a
 * null plan list as empty. Activity types and levels are filtered by whether each level's versus
 * flag matches the request, and assets are gathered from every plan sequence's setting.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import kotlinx.serialization.Serializable

@Serializable
data class TrainingPlan(
    override val id: Long? = null,
    val name: String? = null,
    val description: String? = null,
    val activityPlans: List<ActivityPlan>? = null,
    val platform: String? = null
) : Identifiable {
    /**
     * Keeps plan order and does not deduplicate, so a type shared by two matching plans appears
     * twice.
     */
    fun getActivities(isVersus: Boolean): List<ActivityType> {
        val activityTypes =
            activityPlans ?: emptyList()
        // A level without a versus flag counts as non-versus
        return activityTypes
            .filter { it.getLevels().any { plan -> (plan.versusMode == true) == isVersus } }
            .mapNotNull { it.activityType }
    }

    fun getLevelsForActivity(
        activityType: ActivityType,
        isVersus: Boolean
    ): List<ActivitySettings>? {
        val activityTypes = activityPlans ?: emptyList()
        // First matching plan that has at least one level in the requested mode
        for (plan in activityTypes.filter { it.activityType == activityType }) {
            val levels = plan.getLevels().filter { (it.versusMode == true) == isVersus }
            if (levels.isNotEmpty()) {
                return levels
            }
        }
        // Null, not an empty list, when no plan of this type has a level in the requested mode.
        return null
    }

    /**
     * Sequences without a setting are skipped, and assets are concatenated with any duplicates
     * kept.
     */
    fun getAssets(): List<Asset> =
        activityPlans.orEmpty()
            .flatMap { it.activityPlanSequences.orEmpty() }
            .mapNotNull { it.activitySetting }
            .flatMap { it.assets }
}
