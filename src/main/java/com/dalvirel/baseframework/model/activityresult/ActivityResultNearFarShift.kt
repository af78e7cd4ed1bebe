/*
 * Defines the serializable record of one near/far shift activity result, combining the shared
 * ActivityResult fields with this activity's score, hit and miss counts, accuracy, average near
 * and far response times and near/far size ranges. Shared fields carry snake_case SerialName keys,
 * while the activity-specific ones serialize under their Kotlin property names. Because personId
 * and activitySettingId are Contextual DeferredId values, the serializer module used must register
 * a contextual serializer for DeferredId.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a bare constructor call yields a result stamped with the
 * current epoch milliseconds, the NEAR_FAR_SHIFT activity id, DeferredId.None identifiers and
 * zeroed metrics; the activity metrics are read-only vals.
 */
@Serializable
data class ActivityResultNearFarShift(
    override var id: Long? = null,
    @SerialName("created_at")
    override var createdAt: Long? = System.currentTimeMillis(),
    @SerialName("activity")
    override var activityId: Int = ActivityType.NEAR_FAR_SHIFT.id,
    @Contextual
    override var personId: DeferredId = DeferredId.None,
    @SerialName("activity_setting")
    @Contextual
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
    val averageFarResponseTime: Double = 0.0,
    val averageNearResponseTime: Double = 0.0,
    val sizeFarMin: Int = 0,
    val sizeFarMax: Int = 0,
    val sizeNearMin: Int = 0,
    val sizeNearMax: Int = 0,
    @SerialName("is_new_training_station_result")
    override var isNewTrainingStationResult: Boolean? = null,
    @SerialName("gender")
    override var gender: String? = null,
    @SerialName("age_range")
    override var ageRange: String? = null,
    @SerialName("user_org_id")
    override var userOrgId: Long? = null,
) : ActivityResult()
