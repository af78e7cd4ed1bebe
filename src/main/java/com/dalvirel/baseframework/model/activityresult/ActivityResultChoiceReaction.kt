/*
 * Holds one choice reaction test result as a serializable record of the shared ActivityResult
 * type, carrying the common session and device fields alongside the test's own score, accuracy,
 * speed, precision and hit counts. The common fields are mutable overrides while the test metrics
 * are read-only, so ids and tags can be set after construction but measurements cannot be changed
 * in place.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityResultChoiceReaction(
    // Common params
    override var id: Long? = null,
    @SerialName("created_at") override var createdAt: Long? = System.currentTimeMillis(),
    @SerialName("activity") override var activityId: Int = ActivityType.CHOICE_REACTION.id,
    @Contextual override var personId: DeferredId = DeferredId.None,
    @SerialName("activity_setting")
    @Contextual override var activitySettingId: DeferredId = DeferredId.None,
    @SerialName("activity_plan_sequence_run")
    override var activityPlanSequenceRunId: Long? = null,
    @SerialName("device_id") override var deviceId: String? = null,
    @SerialName("touchscreen_device") override var touchscreenDevice: String? = null,
    @SerialName("device_model") override var deviceModel: String? = null,
    @SerialName("android_version") override var androidVersion: Int? = null,
    @SerialName("app_version") override var appVersion: String? = null,

    // specific to choice reaction test
    val score: Int = 0,
    val accuracyOverall: Double = 0.0,
    val speedOverall: Double = 0.0,
    val precisionOverall: Double = 0.0,
    val accuracyTop: Double = 0.0,
    val accuracyBottom: Double = 0.0,
    val accuracyLeft: Double = 0.0,
    val accuracyRight: Double = 0.0,
    val accuracyQuadrants: List<Double> = emptyList(),
    val speedIn: Double = 0.0,
    val speedOut: Double = 0.0,
    val speedTop: Double = 0.0,
    val speedBottom: Double = 0.0,
    val speedLeft: Double = 0.0,
    val speedRight: Double = 0.0,
    val speedQuadrants: List<Double> = emptyList(),
    val hits: Int = 0,
    val falseAlarm: Int = 0,
    val misses: Int = 0,
    val precisionIn: Double = 0.0,
    val precisionOut: Double = 0.0,
    val precisionTop: Double = 0.0,
    val precisionBottom: Double = 0.0,
    val precisionLeft: Double = 0.0,
    val precisionRight: Double = 0.0,
    val precisionQuadrants: List<Double> = emptyList(),
    val targetsShownIn: Double = 0.0,
    val targetsShownOut: Double = 0.0,
    val correctRejection: Int = 0,
    val late: Double = 0.0,
    val totalTargetsIn: List<Int> = emptyList(),
    @SerialName("is_new_training_station_result")
    override var isNewTrainingStationResult: Boolean? = null,
    override var gender: String? = null,
    @SerialName("age_range") override var ageRange: String? = null,
    @SerialName("user_org_id") override var userOrgId: Long? = null,
) : ActivityResult()
