/*
 * Extension properties on ActivitySettings that build a TargetResult.Error whose message names the
 * activity type's desc, one for an exceeded retry limit and one for missing assets.
 */
@file:JvmName("TargetGeneratorKt")

package com.dalvirel.activityframework.tool.compose

import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.activityType

/**
 * A new Error instance is built on every read.
 */
val ActivitySettings.cannotGenerateTargetError: TargetResult.Error
    get() {
        return TargetResult.Error(
            "Cannot generate target for ${activityType.desc}, retry limit exceeded. Check constraints."
        )
    }
val ActivitySettings.noAssetsFoundError: TargetResult.Error
    get() {
        return TargetResult.Error(
            "No suitable assets found for ${activityType.desc} target. Check setting."
        )
    }
