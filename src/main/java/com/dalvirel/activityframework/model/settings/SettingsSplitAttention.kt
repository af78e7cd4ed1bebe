/*
 * Settings for SPLIT_ATTENTION: peripheral, quadrant, size and timing values, plus go and no-go
 * counts taken at construction and split into targets and tasks, which the two prevalence methods
 * use to override prevalenceGo.
 */
package com.dalvirel.activityframework.model.settings

import com.dalvirel.activityframework.extension.ToolUtil
import com.dalvirel.activityframework.model.Background
import com.dalvirel.activityframework.model.CircleDistribution
import com.dalvirel.activityframework.model.Target
import com.dalvirel.baseframework.constant.ActivityType

class SettingsSplitAttention(
    val id: Long,
    val title: String,
    val mode: Int,
    val prevalenceGo: Int,
    val peripheralDistributionOutside: Int,
    val peripheralDistributionMid: Int,
    val peripheralDistributionInside: Int,
    val concurrent: Int,
    val quadrantDistribution1: Int,
    val quadrantDistribution2: Int,
    val quadrantDistribution3: Int,
    val quadrantDistribution4: Int,
    val sizeType: Int,
    val targetSize: Int,
    val targetSizeDynamic1: Int,
    val targetSizeDynamic2: Int,
    val targetSizeDynamic3: Int,
    val targetDuration: Int,
    val taskDuration: Int,
    val totalTargets: Int,
    val delayBetweenTargets: Int,
    val delayBetweenTasks: Int,
    sessionDuration: Long,
    targets: List<Target>,
    background: Background,
) : GenericSettings(ActivityType.SPLIT_ATTENTION, sessionDuration, background, targets) {
    /**
     * Computed by ToolUtil from this instance during construction; declared var so it can be
     * reassigned later.
     */
    var circlesDistribution: List<CircleDistribution> = ToolUtil().getCirclesDistribution(this)
    val targetsGoQuantity = targets.count { it.target && it.isGo }
    val targetsNoGoQuantity = targets.count { it.target && !it.isGo }

    val tasksGoQuantity = targets.count { it.task && it.isGo }
    val tasksNoGoQuantity = targets.count { it.task && !it.isGo }

    /**
     * Returns 0 when there are no go targets, 100 when there are no no-go targets, else
     * prevalenceGo; e.g. 3 go and 0 no-go gives 100, while 0 of both gives 0 because the go check
     * comes first.
     */
    fun calculateTargetPrevalenceGo(): Int {
        if (this.targetsGoQuantity == 0) return 0
        if (this.targetsNoGoQuantity == 0) return 100
        return this.prevalenceGo
    }

    /**
     * Same rule as calculateTargetPrevalenceGo, applied to the task counts.
     */
    fun calculateTaskPrevalenceGo(): Int {
        if (this.tasksGoQuantity == 0) return 0
        if (this.tasksNoGoQuantity == 0) return 100
        return this.prevalenceGo
    }
}
