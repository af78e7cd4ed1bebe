package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.constant.ActivityPlanResultType
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.smartsync.core.CacheItem

/**
 * Data class that contains any relevant results from a tool run within an activity plan.
 *
 * @property activityPlanResultMessage A human-facing status message of the result of the tool returning.
 *
 * @property message A human-facing status message pertaining to the tool result.
 */
data class ActivityPlanResult(
    val activityPlanResultType: ActivityPlanResultType,
    val activitySettings: CacheItem<ActivitySettings>? = null,
    val toolResult: SENToolResult? = null,
    val activityPlanResultMessage: String? = null,
    val message: String? = null,
)
