/*
 * Holds one step of a training plan run as a serializable record linking the run, the activity
 * plan sequence and its run, an activity, and its settings.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.model.activitysettings.Activity
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode as null; settings go through
 * ActivitySettingsSerializer under the key ActivitySetting.
 */
@Serializable
data class TrainingPlanRunStep(
    val trainingPlanRun: TrainingPlanRun? = null,
    val activityPlanSequence: ActivityPlanSequence? = null,
    val activityPlanSequenceRun: ActivityPlanSequenceRun? = null,
    val activity: Activity? = null,
    @SerialName("ActivitySetting")
    @Serializable(with = ActivitySettingsSerializer::class) val activitySettings: ActivitySettings? = null
)
