/*
 * Base settings for every activity: activity type, session duration, background and target list,
 * all fixed at construction.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.activityframework.model.Target
import com.dalvirel.baseframework.constant.ActivityType

abstract class GenericSettings(
    val activityType: ActivityType,
    val sessionDuration: Long,
    val background: Background,
    val targets: List<Target>,
)
