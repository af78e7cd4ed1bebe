/*
 * Holds one result of a split-attention activity as a serializable record. It combines metadata
 * properties overridden from ActivityResult with immutable score, hit-count and per-region
 * precision, accuracy and speed values.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityResultSplitAttention(
    override var id: Long? = null,

    @SerialName("created_at")
    override var createdAt: Long? = System.currentTimeMillis(),

    @SerialName("activity")
    override var activityId: Int = ActivityType.SPLIT_ATTENTION.id,

    @Contextual
    override var personId: DeferredId = DeferredId.None,

    @Contextual
    @SerialName("activity_setting")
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

    val accuracyOverall: Float = 0f,
    val speedOverall: Long = 0L,
    val precisionOverall: Float = 0f,
    val score: Int = 0,
    val correctHits: Int = 0,
    val incorrectHits: Int = 0,
    val scoreHitsTask: Int = 0,
    val scoreHitsTarget: Int = 0,
    val hitsTargetValid: Int = 0,
    val hitsTargetInvalid: Int = 0,
    val hitsTaskValid: Int = 0,
    val hitsTaskInvalid: Int = 0,
    val hitsTaskMissed: Int = 0,

    val precisionQuadrants: List<Float> = emptyList(),
    val precisionTop: Float = 0f,
    val precisionBottom: Float = 0f,
    val precisionLeft: Float = 0f,
    val precisionRight: Float = 0f,

    val accuracyQuadrants: List<Float> = emptyList(),
    val accuracyTop: Float = 0f,
    val accuracyBottom: Float = 0f,
    val accuracyLeft: Float = 0f,
    val accuracyRight: Float = 0f,

    val speedQuadrants: List<Float> = emptyList(),
    val speedTop: Float = 0f,
    val speedBottom: Float = 0f,
    val speedLeft: Float = 0f,
    val speedRight: Float = 0f,

    @SerialName("is_new_training_station_result")
    override var isNewTrainingStationResult: Boolean? = null,

    override var gender: String? = null,

    @SerialName("age_range")
    override var ageRange: String? = null,

    @SerialName("user_org_id")
    override var userOrgId: Long? = null,
) : ActivityResult()
