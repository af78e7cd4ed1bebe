/*
 * Fallback settings with the INVALID activity type, a sessionDuration of -1, a bundled background
 * and no targets.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.model.Background
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.Asset

class EmptySettings : GenericSettings(
    ActivityType.INVALID,
    -1L,
    Background(Asset.bundled("bg_white.png")),
    listOf(),
)
