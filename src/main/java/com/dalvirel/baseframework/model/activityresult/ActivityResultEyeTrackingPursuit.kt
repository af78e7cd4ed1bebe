/*
 * Holds one pursuit eye-tracking activity result as a serializable record that overrides the
 * fields of ActivityResult. By default, activityId and activitySettingId come from
 * ActivityType.PURSUIT. personId and activitySettingId are DeferredId values marked @Contextual,
 * so the Json instance must have a contextual serializer for DeferredId registered in its
 * serializersModule.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.deferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActivityResultEyeTrackingPursuit(
	override var id: Long? = null,
	@SerialName("activity")
	override var activityId: Int = ActivityType.PURSUIT.id,
	@Contextual
	override var personId: DeferredId = DeferredId.None,
	@Contextual
	@SerialName("activity_setting")
	override var activitySettingId: DeferredId = ActivityType.PURSUIT.activitySettingConstantId.deferredId(),
	@SerialName("activity_type")
	val activityType: Int = 6,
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
	val activityResultData: String? = null,
	@SerialName("is_new_training_station_result")
	override var isNewTrainingStationResult: Boolean? = null,
	override var gender: String? = null,
	@SerialName("age_range")
	override var ageRange: String? = null,
	@SerialName("user_org_id")
	override var userOrgId: Long? = null
) : ActivityResult()
