/*
 * Holds one eye-hand coordination result as a serializable data record extending ActivityResult.
 * It overrides the shared result metadata, such as identifiers, the creation time and device
 * details, and adds per-region accuracy, speed and precision metrics. The metadata fields carry
 * @SerialName so they map to snake_case keys. personId and activitySettingId are DeferredId values
 * marked @Contextual, so a matching serializer must be registered in the serializers module used
 * for encoding and decoding.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityResultEyeHandCoordination(
    override var id: Long? = null,
    @SerialName("created_at") override var createdAt: Long? = System.currentTimeMillis(),
    @SerialName("activity") override var activityId: Int = ActivityType.EYE_HAND_COORDINATION.id,
    @Contextual override var personId: DeferredId = DeferredId.None,
    @SerialName("activity_setting") @Contextual override var activitySettingId: DeferredId = DeferredId.None,
    @SerialName("activity_plan_sequence_run") override var activityPlanSequenceRunId: Long? = null,
    @SerialName("device_id") override var deviceId: String? = null,
    @SerialName("touchscreen_device") override var touchscreenDevice: String? = null,
    @SerialName("device_model") override var deviceModel: String? = null,
    @SerialName("android_version") override var androidVersion: Int? = null,
    @SerialName("app_version") override var appVersion: String? = null,
    val score: Int = 0,
    val accuracyOverall: Double = 0.0,
    val speedOverall: Double = 0.0,
    val precisionOverall: Double = 0.0,
    val accuracyIn: Double = 0.0,
    val accuracyOut: Double = 0.0,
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
    val precisionIn: Double = 0.0,
    val precisionOut: Double = 0.0,
    val precisionTop: Double = 0.0,
    val precisionBottom: Double = 0.0,
    val precisionLeft: Double = 0.0,
    val precisionRight: Double = 0.0,
    val precisionQuadrants: List<Double> = emptyList(),
    val targetsShownIn: Int = 0,
    val targetsShownOut: Int = 0,
    val totalTargetsIn: List<Int> = listOf(55, 33, 11, 22),
    @SerialName("is_new_training_station_result") override var isNewTrainingStationResult: Boolean? = null,
    override var gender: String? = null,
    @SerialName("age_range") override var ageRange: String? = null,
    @SerialName("user_org_id") override var userOrgId: Long? = null
) : ActivityResult()
