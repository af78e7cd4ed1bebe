/*
 * Balance-board settings for the DYNAMIC_BALANCE activity type; every constructor argument is
 * forwarded unchanged to SettingsBalanceBoard, which supplies the empty target list.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.baseframework.constant.ActivityType

class SettingsDynamicBalance(
    id: Int,
    mode: Int,
    feedback: Int,
    formType: Int,
    multiplierX: Float,
    multiplierY: Float,
    sessionDuration: Long,
    background: Background,
) : SettingsBalanceBoard(
    ActivityType.DYNAMIC_BALANCE,
    id,
    mode,
    feedback,
    formType,
    multiplierX,
    multiplierY,
    sessionDuration,
    background,
)
