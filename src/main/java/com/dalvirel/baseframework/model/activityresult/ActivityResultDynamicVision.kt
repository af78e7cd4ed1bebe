/*
 * Holds one dynamic vision activity result as a serializable record that fills in the
 * ActivityResult base fields and adds the session's score and timing metrics. Base fields map to
 * snake_case JSON keys through SerialName, while the metric fields keep their Kotlin names as
 * keys. The person and setting IDs are DeferredId values marked Contextual, so their serializers
 * must come from the serializers module in use.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults follow from construction: createdAt is stamped with the current epoch milliseconds,
 * activityId is fixed to the DYNAMIC_VISION id, both DeferredId fields start as None, and every
 * metric starts at zero.
 */
@Serializable
data class ActivityResultDynamicVision(
    override var id: Long? = null,
    @SerialName("created_at")
    override var createdAt: Long? = System.currentTimeMillis(),
    @SerialName("activity")
    override var activityId: Int = ActivityType.DYNAMIC_VISION.id,

    @kotlinx.serialization.Contextual
    override var personId: DeferredId = DeferredId.None,
    @SerialName("activity_setting")
    @kotlinx.serialization.Contextual
    override var activitySettingId: DeferredId = DeferredId.None,
    @SerialName("activity_plan_sequence_run")
    override var activityPlanSequenceRunId: Long? = null,
    @SerialName("device_id")
    override var deviceId: String? = null,
    @SerialName("touchscreen_device")
    override var touchscreenDevice: String? = null,
    @SerialName("device_model")
    override var deviceModel: String? = null,
    @SerialName("android_version")
    override var androidVersion: Int? = null,
    @SerialName("app_version")
    override var appVersion: String? = null,
    val score: Int = 0,
    val hits: Int = 0,
    val misses: Int = 0,
    val accuracyOverall: Double = 0.0,
    val speedOverall: Double = 0.0,
    val finalTargetDisplayTimeReached: Int = 0,
    val reducePerLevelTime: Int = 0,
    val startingPursuitMovementTime: Int = 0,
    val startingTargetDisplayTime: Int = 0,
    @SerialName("is_new_training_station_result")
    override var isNewTrainingStationResult: Boolean? = null,
    @SerialName("gender")
    override var gender: String? = null,
    @SerialName("age_range")
    override var ageRange: String? = null,
    @SerialName("user_org_id")
    override var userOrgId: Long? = null,
) : ActivityResult() {

    // The serialization plugin attaches serializer() to this companion, and declaring it gives
    // extension functions a target.
    companion object
}
