@file:JvmName("ActivitySettingsKt")

package com.dalvirel.baseframework.model.activitysettings

import com.dalvirel.baseframework.constant.ActivityType

/**
 * Extension property to get the ActivityType of the ActivitySettings object
 *
 * @return the ActivityType which matches the activityId of the ActivitySettings object
 */
val ActivitySettings?.activityType
    get() = ActivityType.valueOfOrInvalid(this?.activityId)
