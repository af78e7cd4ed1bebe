/*
 * Stores one visual-search activity result as a Room row in table ActivityResultVisualSearch and
 * as a kotlinx-serializable object, with a single data class serving both the database and the
 * serialized form. The overridden fields carry the data shared through ActivityResult: who did the
 * activity, its setting, plan run, device and app details, and demographic tags. The score,
 * accuracy, speed, time and response fields are specific to visual search and are split into left
 * and right sides.
 */
package com.dalvirel.baseframework.model.activityresult

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "ActivityResultVisualSearch")
data class ActivityResultVisualSearch(
    @PrimaryKey(autoGenerate = true)
    override var id: Long? = null,
    @ColumnInfo(name = "createdAt")
    @SerialName("created_at")
    override var createdAt: Long? = System.currentTimeMillis(),
    @ColumnInfo(name = "activityId")
    @SerialName("activity")
    override var activityId: Int = ActivityType.VISUAL_SEARCH.id,
    @ColumnInfo(name = "personId")
    @Contextual
    override var personId: DeferredId = DeferredId.None,
    @ColumnInfo(name = "activitySettingId")
    @SerialName("activity_setting")
    @Contextual
    override var activitySettingId: DeferredId = DeferredId.None,
    @ColumnInfo(name = "activityPlanSequenceRunId")
    @SerialName("activity_plan_sequence_run")
    override var activityPlanSequenceRunId: Long? = null,
    @ColumnInfo(name = "deviceId")
    @SerialName("device_id")
    override var deviceId: String? = null,
    @ColumnInfo(name = "touchscreenDevice")
    @SerialName("touchscreen_device")
    override var touchscreenDevice: String? = null,
    @ColumnInfo(name = "deviceModel")
    @SerialName("device_model")
    override var deviceModel: String? = null,
    @ColumnInfo(name = "androidVersion")
    @SerialName("android_version")
    override var androidVersion: Int? = null,
    @ColumnInfo(name = "appVersion")
    @SerialName("app_version")
    override var appVersion: String? = null,
    @ColumnInfo(name = "score")
    val score: Int = 0,
    @ColumnInfo(name = "accuracyOverall")
    val accuracyOverall: Double = 0.0,
    @ColumnInfo(name = "speedOverall")
    val speedOverall: Double = 0.0,
    @ColumnInfo(name = "totalTimeLeft")
    val totalTimeLeft: Double = 0.0,
    @ColumnInfo(name = "totalTimeRight")
    val totalTimeRight: Double = 0.0,
    @ColumnInfo(name = "accuracyLeft")
    val accuracyLeft: Double = 0.0,
    @ColumnInfo(name = "accuracyRight")
    val accuracyRight: Double = 0.0,
    @ColumnInfo(name = "averageResponseLeft")
    val averageResponseLeft: Double = 0.0,
    @ColumnInfo(name = "averageResponseRight")
    val averageResponseRight: Double = 0.0,
    @ColumnInfo(name = "isNewTrainingStationResult")
    @SerialName("is_new_training_station_result")
    override var isNewTrainingStationResult: Boolean? = null,
    @ColumnInfo(name = "gender")
    override var gender: String? = null,
    @ColumnInfo(name = "ageRange")
    @SerialName("age_range")
    override var ageRange: String? = null,
    @ColumnInfo(name = "userOrgId")
    @SerialName("user_org_id")
    override var userOrgId: Long? = null
) : ActivityResult()
