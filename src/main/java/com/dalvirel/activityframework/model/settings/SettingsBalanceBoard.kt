/*
 * Base for balance-board activities: adds an id, mode, feedback, form type and X/Y multipliers to
 * the generic settings, and always passes an empty target list.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.baseframework.constant.ActivityType

abstract class SettingsBalanceBoard(
    activityType: ActivityType,
    val id: Int,
    val mode: Int,
    val feedback: Int,
    val formType: Int,
    val multiplierX: Float,
    val multiplierY: Float,
    sessionDuration: Long,
    background: Background,
) : GenericSettings(
    activityType,
    sessionDuration,
    background,
    listOf(),
)
