/*
 * Balance-board settings for the POSTURAL_SWAY activity type; apart from that type it is built
 * exactly like SettingsDynamicBalance, forwarding each argument unchanged.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.baseframework.constant.ActivityType

class SettingsPosturalSway(
    id: Int,
    mode: Int,
    feedback: Int,
    formType: Int,
    multiplierX: Float,
    multiplierY: Float,
    sessionDuration: Long,
    background: Background,
) : SettingsBalanceBoard(
    ActivityType.POSTURAL_SWAY,
    id,
    mode,
    feedback,
    formType,
    multiplierX,
    multiplierY,
    sessionDuration,
    background,
)
