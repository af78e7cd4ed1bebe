/*
 * Settings for EYE_HAND_COORDINATION that take no arguments and fix sessionDuration at -1, a
 * bundled background and an empty target list.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.Asset

class SettingsEyeHandCoordination(

) : GenericSettings(
    ActivityType.EYE_HAND_COORDINATION,
    -1,
    Background(Asset.bundled("bg_white.png")),
    listOf(),
)
