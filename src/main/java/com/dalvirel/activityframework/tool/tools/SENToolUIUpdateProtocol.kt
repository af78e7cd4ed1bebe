/*
 * Callbacks a game view uses to drive its host screen: score as Float or Int, trials, remaining
 * time, stats text and targets per control type, plus lives, selection count, hiding labels,
 * showing or hiding the score calculation view, enabling touch, and delivering the final result.
 */
package com.dalvirel.activityframework.tool.tools

import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.model.SENToolResult

interface SENToolUIUpdateProtocol {
    fun releaseCompleting()
    fun finishWithResult(result: SENToolResult)

    fun updateScore(score: Float, controlType: SENUIControlType)
    fun updateScore(score: Int, controlType: SENUIControlType)

    fun updateTrials(trialsRemains: Int, trialsTotal: Int, controlType: SENUIControlType)
    fun updateTime(secondsRemains: Int, controlType: SENUIControlType)
    fun updateStats(text: String, controlType: SENUIControlType)
    fun updateTargets(targetsRemains: Int, targetsTotal: Int, controlType: SENUIControlType)
    fun updateLives(livesFailed: Int)
    fun updateSelected(selected: Int, total: Int)
    fun hideLabel(controlType: SENUIControlType)
    fun showScoreCalcView()
    fun hideScoreCalcView()

    fun enableTouch(isEnabled: Boolean)
}
