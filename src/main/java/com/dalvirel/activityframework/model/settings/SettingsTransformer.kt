/*
 * Converts a platform ActivitySettings object into the framework's matching GenericSettings
 * subtype by checking its runtime type and sending it to a private builder for that activity
 * family. The split-attention and response-inhibition builders copy fields one by one, widen
 * numeric values and merge the separate go/no-go asset lists into a single Target list. The
 * balance-board builder picks between dynamic balance and postural sway again with its own type
 * switch. Each builder that reads the input uses -1 when the id is null and the bundled
 * "bg_white.png" asset when no background is set.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.constant.ToolMode
import com.dalvirel.activityframework.model.Background
import com.dalvirel.activityframework.model.BackgroundTransformer
import com.dalvirel.activityframework.model.Target
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicBalance
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsPosturalSway
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsRecognitionSpeed
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsResponseInhibition
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import com.dalvirel.baseframework.model.activitysettings.activityType
import kotlin.jvm.JvmStatic

object SettingsTransformer {
    @JvmStatic
    fun parse(activitySettings: ActivitySettings): GenericSettings {
        // The checks run in order and the first matching type returns, so a type that matches none
        // of them never reaches a builder.
        if (activitySettings is ActivitySettingsSplitAttention) {
            return transformSettingsSplitAttention(activitySettings)
        }

        if (activitySettings is ActivitySettingsResponseInhibition) {
            return transformSettingsResponseInhibition(activitySettings)
        }

        // Both balance types share one builder, which tells them apart again in its when
        // expression.
        if (activitySettings is ActivitySettingsDynamicBalance || activitySettings is ActivitySettingsPosturalSway) {
            return transformSettingsBalanceBoard(activitySettings)
        }

        if (activitySettings is ActivitySettingsEyeHandCoordination) {
            // Eye-hand coordination and recognition speed return default-constructed settings, so
            // none of the input's fields are carried over.
            return SettingsEyeHandCoordination()
        }

        if (activitySettings is ActivitySettingsRecognitionSpeed) {
            return SettingsRecognitionSpeed()
        }

        // Unrecognised subtypes produce EmptySettings instead of an error.
        return EmptySettings()
    }

    /**
     * The mode is always the TARGETS id and sessionDuration is always -1, whatever the input
     * holds. quadrantDistributions is indexed directly, so a list with fewer than four entries
     * throws IndexOutOfBoundsException. targetSizeDynamics goes through getOrDefault instead, so
     * [25] yields 25, 40 and 50.
     */
    private fun transformSettingsSplitAttention(activitySettings: ActivitySettingsSplitAttention) =
            SettingsSplitAttention(
                    id              = activitySettings.id ?: -1,
                    title            = activitySettings.activityType.name,
                    mode            = ToolMode.SplitAttention.TARGETS.id,
                    prevalenceGo    = activitySettings.prevalenceGo,
                    peripheralDistributionOutside  = activitySettings.peripheralDistributionOutside,
                    peripheralDistributionMid     = activitySettings.peripheralDistributionMid,
                    peripheralDistributionInside     = activitySettings.peripheralDistributionInside,
                    concurrent      = activitySettings.concurrent,
                    quadrantDistribution1   = activitySettings.quadrantDistributions[0],
                    quadrantDistribution2   = activitySettings.quadrantDistributions[1],
                    quadrantDistribution3   = activitySettings.quadrantDistributions[2],
                    quadrantDistribution4   = activitySettings.quadrantDistributions[3],
                    sizeType        = activitySettings.sizeType,
                    targetSize       = activitySettings.targetSize,
                    targetSizeDynamic1        = activitySettings.targetSizeDynamics.getOrDefault(0, 30),
                    targetSizeDynamic2        = activitySettings.targetSizeDynamics.getOrDefault(1, 40),
                    targetSizeDynamic3        = activitySettings.targetSizeDynamics.getOrDefault(2, 50),
                    targetDuration      = activitySettings.targetDuration,
                    taskDuration    = activitySettings.taskDuration,
                    totalTargets  = activitySettings.totalTargets,
                    delayBetweenTargets      = activitySettings.delayBetweenTasks,
                    delayBetweenTasks = activitySettings.delayBetweenTasks,
                    sessionDuration       = -1,
                    targets         = activitySettings.taskGos.map {
                            // The combined list keeps its order: task go, then task no-go, then
                            // non-task go. For example, 2 taskGos, 1 taskNoGo and 3 targetGos give
                            // six targets whose task flags are true, true, true, false, false,
                            // false.
                            Target(task = true, isGo = true, asset = it) } +
                            activitySettings.taskNoGos.map { Target(task = true, isGo = false, asset = it) } +
                            activitySettings.targetGos.map { Target(task = false, isGo = true, asset = it) },
                    background      = activitySettings.background?.let {
                        // When background is null, the bundled white image goes through the same
                        // BackgroundTransformer path as a supplied asset.
                        BackgroundTransformer.transform(it)
                    } ?: BackgroundTransformer.transform(Asset.bundled("bg_white.png"))
            )

    /**
     * Converts the id to Int and the timing fields to Long. It builds targets only as non-task
     * entries, with all go assets placed before all no-go assets.
     */
    private fun transformSettingsResponseInhibition(
        activitySettings: ActivitySettingsResponseInhibition
    ): SettingsResponseInhibition {
        return SettingsResponseInhibition(
            id                  = activitySettings.id?.toInt() ?: -1,
            title               = activitySettings.name,
            mode                = activitySettings.mode,
            prevalenceGo        = activitySettings.prevalenceGo,
            distractor          = activitySettings.distractor,
            delayBetweenTargets = activitySettings.delayBetweenTargets.toLong(),
            targetDuration      = activitySettings.targetDuration.toLong(),
            totalTargets        = activitySettings.totalTargets,
            sessionDuration     = activitySettings.sessionDuration.toLong(),
            targets             = activitySettings.targetGos.map { Target(task = false, isGo = true, asset = it) } +
                    activitySettings.targetNoGos.map { Target(task = false, isGo = false, asset = it) },
            background  = activitySettings.background?.let {
                BackgroundTransformer.transform(it)
            } ?: BackgroundTransformer.transform(Asset.bundled("bg_white.png"))
        )
    }

    private fun transformSettingsBalanceBoard(activitySettings: ActivitySettings): SettingsBalanceBoard {
        // Any other type reaches the throwing branch.
        return when (activitySettings) {
            is ActivitySettingsDynamicBalance -> {
                // Dynamic balance has no multipliers of its own, so both are fixed at 1.0f. The
                // background is wrapped with the Background constructor and does not go through
                // BackgroundTransformer.
                SettingsDynamicBalance(
                    id = activitySettings.id?.toInt() ?: -1,
                    mode = activitySettings.mode,
                    feedback = activitySettings.feedback,
                    formType = activitySettings.formType,
                    multiplierX = 1.0f,
                    multiplierY = 1.0f,
                    sessionDuration = activitySettings.sessionDuration.toLong(),
                    background = Background(
                        activitySettings.background?: Asset.bundled("bg_white.png")
                    )
                )
            }
            is ActivitySettingsPosturalSway -> {
                // Unlike dynamic balance, postural sway copies its X and Y multipliers from the
                // input.
                SettingsPosturalSway(
                    id = activitySettings.id?.toInt() ?: -1,
                    mode = activitySettings.mode,
                    feedback = activitySettings.feedback,
                    formType = activitySettings.formType,
                    multiplierX = activitySettings.multiplierX,
                    multiplierY = activitySettings.multiplierY,
                    sessionDuration = activitySettings.sessionDuration.toLong(),
                    background = Background(
                            activitySettings.background?: Asset.bundled("bg_white.png")
                    )
                )
            }
            else -> {
                // parse sends only the two balance types here, so calls that come through parse do
                // not reach this branch.
                throw Exception("Invalid BB settings")
            }
        }
    }

    /**
     * Declared inside the object, so it is usable only where the object is in scope. The indices
     * check covers negative values and values past the end: for a two-element list, index 2
     * returns defaultValue.
     */
    fun <T> List<T>.getOrDefault(index: Int, defaultValue: T): T {
        return if (index in indices) {
            this[index]
        } else defaultValue
    }
}
