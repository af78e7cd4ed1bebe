package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType

/**
 * Used as a key to identify matching request repositories
 */
data class ActivitySettingsRepoKey(
    val activityType: ActivityType,
    val token: SessionTokenType
)
