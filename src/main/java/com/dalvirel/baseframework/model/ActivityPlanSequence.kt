/*
 * Describes one activity plan sequence entry as a kotlinx-serializable data class, holding
 * thresholds, a level, skip and back flags, and settings decoded by a custom serializer.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding succeeds when any key is absent; the skip and back
 * flags are read from snake_case keys.
 */
@Serializable
data class ActivityPlanSequence(
    val id: Long? = null,
    val activityPlans: Long? = null,
    val level: Long? = null,
    val lowerThreshold: Long? = null,
    val upperThreshold: Long? = null,
    @SerialName("skip_available")
    val skipAvailable: Boolean? = null,
    @SerialName("back_available")
    val backAvailable: Boolean? = null,
    @Serializable(with = ActivitySettingsSerializer::class)
    val activitySetting: ActivitySettings? = null
)
