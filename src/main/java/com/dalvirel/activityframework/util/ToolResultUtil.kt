/*
 * Builds a SENToolResult for one finished activity from its settings and, when present, its
 * statistics. The result type comes from the settings' activityType, and the title comes from the
 * settings name, with a null name stored as an empty string. Which further values are written
 * depends on the settings subclass. Each branch writes only when the statistics object is the
 * matching statistics subclass, so a mismatch, null statistics or an unlisted settings type leaves
 * just the title.
 */
package com.dalvirel.activityframework.util

import com.dalvirel.activityframework.extension.targetsGo
import com.dalvirel.activityframework.extension.targetsNoGo
import com.dalvirel.activityframework.tool.cr.ChoiceReactionStatistics
import com.dalvirel.activityframework.tool.ehc.EyeHandCoordinationStatistics
import com.dalvirel.activityframework.tool.mot3d.MOT3DStatistics
import com.dalvirel.activityframework.tool.ri.ResponseInhibitionStatistics
import com.dalvirel.activityframework.tool.sa.SplitAttentionStatistics
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsMOT3D
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsResponseInhibition
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import com.dalvirel.baseframework.model.activitysettings.activityType
import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics

import java.util.Locale

object ToolResultUtil {
    /**
     * Creates a fresh result on every call and returns it even when no branch matches, so callers
     * always get a non-null object that carries at least the title.
     */
    fun parse(settings: ActivitySettings, statistics: ActivityGenericStatistics?): SENToolResult {
        val toolType = settings.activityType
        val toolResult = SENToolResult(toolType)

        toolResult.setValue(Keys.title, settings.name.orEmpty())

        if (statistics != null) {

            // The is checks smart-cast the settings, and the inner checks smart-cast the
            // statistics, so each branch can read subclass fields of both.
            when (settings) {
                is ActivitySettingsResponseInhibition -> {
                    if (statistics is ResponseInhibitionStatistics) {
                        // Joins the go target identifiers with ':::' and no trailing delimiter:
                        // identifiers A, B, C give 'A:::B:::C', a single A gives 'A', and an empty
                        // list gives an empty string.
                        val targetGo = settings.targetsGo.run {
                            var goTargets = ""
                            this.forEachIndexed { index, targetGo ->
                                val delimiter = if (index < this.size-1) ":::" else ""
                                goTargets += "${targetGo.identifier}$delimiter"
                            }
                            goTargets
                        }
                        toolResult.setValue(Keys.goTargets, targetGo)

                        // Uses the same joining as the go targets, applied to the no-go list.
                        val targetNoGo = settings.targetsNoGo.run {
                            var noGoTargets = ""
                            this.forEachIndexed { index, targetNoGo ->
                                val delimiter = if (index < this.size-1) ":::" else ""
                                noGoTargets += "${targetNoGo.identifier}$delimiter"
                            }
                            noGoTargets
                        }
                        toolResult.setValue(Keys.noGoTargets, targetNoGo)
                        toolResult.setValue(Keys.distractor, settings.distractor)
                        toolResult.setValue(Keys.prevalence, settings.prevalenceGo)
                        toolResult.setValue(Keys.targetDuration, settings.targetDuration)
                        toolResult.setValue(Keys.sessionDuration, settings.sessionDuration)
                        toolResult.setValue(Keys.gameMode, settings.mode)
                        toolResult.setValue(Keys.totalTargets, settings.totalTargets)
                        // The delay is written twice: here as a double under value1, and on the
                        // next call through setToolResultValue under its own key.
                        toolResult.setValue(
                            Keys.value1,
                            settings.delayBetweenTargets.toDouble()
                        )
                        toolResult.setToolResultValue(Keys.delayBetweenTargets, settings.delayBetweenTargets)
                        // From here on the values come from the statistics, and hitsTargetInvalid
                        // is stored under the falseAlarm key.
                        toolResult.setValue(Keys.score, statistics.totalScore)
                        toolResult.setValue(Keys.speedOverall, statistics.reactionTimeAverage)
                        toolResult.setValue(Keys.hits, statistics.hitsTargetValid)
                        toolResult.setValue(
                            Keys.falseAlarm,
                            statistics.hitsTargetInvalid
                        )
                        toolResult.setValue(Keys.misses, statistics.misses)
                        toolResult.setValue(
                            Keys.correctRejection,
                            statistics.correctRejections
                        )
                    }
                }
                is ActivitySettingsSplitAttention -> {
                    // Split attention, choice reaction and eye-hand coordination results carry
                    // only the getScore value besides the title.
                    if (statistics is SplitAttentionStatistics) {
                        toolResult.setValue(Keys.score, statistics.getScore())
                    }
                }
                is ActivitySettingsChoiceReaction -> {
                    if (statistics is ChoiceReactionStatistics) {
                        toolResult.setValue(Keys.score, statistics.getScore())
                    }
                }
                is ActivitySettingsEyeHandCoordination -> {
                    if (statistics is EyeHandCoordinationStatistics) {
                        toolResult.setValue(Keys.score, statistics.getScore())
                    }
                }
                is ActivitySettingsMOT3D -> {
                    if (statistics is MOT3DStatistics) {
                        // Round to two decimals; a fixed locale keeps the text parseable as a double
                        val score = String.format(Locale.US, "%.2f", statistics.estimatedThreshold).toDouble()
                        val accuracy = String.format(Locale.US, "%.2f", statistics.averageAccuracy).toDouble()
                        // An estimatedThreshold of 3.14159 formats to '3.14' and parses back to
                        // 3.14, which is stored as both score and threshold.
                        toolResult.setValue(Keys.score, score)
                        toolResult.setValue(Keys.accuracyOverall, accuracy)
                        toolResult.setValue(Keys.threshold, score)
                        // Session duration here comes from the statistics' durationMs, whereas the
                        // response inhibition branch takes it from the settings.
                        toolResult.setValue(Keys.sessionDuration, statistics.durationMs)
                        // Display text uses the default locale, so its decimal separator can
                        // differ from the dot used before parsing the stored doubles.
                        toolResult.uiFinalScore = String.format("%.2f", statistics.estimatedThreshold)
                    }
                }
                else -> {}
            }
        }

        return toolResult
    }

}
