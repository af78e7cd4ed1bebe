/*
 * Builds the circle layouts used to place targets and picks random go or no-go targets from
 * settings. getCirclesDistribution turns the distribution shares in split-attention settings into
 * consecutive ranges, each paired with a ring given by an inner and an outer diameter.
 * getRandomTargetCopy draws a target from response-inhibition settings and returns a copy with a
 * fresh id.
 */
package com.dalvirel.activityframework.extension

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.model.CircleDistribution
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.model.settings.SettingsResponseInhibition
import com.dalvirel.activityframework.model.settings.SettingsSplitAttention
import com.dalvirel.baseframework.constant.ActivityType
import korlibs.time.DateTime
import kotlin.random.Random

class ToolUtil {

    private fun getRandomTargetId() = DateTime.now().unixMillisLong + Random.nextLong()
    private val PERIPHERAL_MOTOR_TASK_INNER_CIRCLE_DIAMETER = 128.0
    private val PERIPHERAL_MOTOR_TASK_MID_CIRCLE_DIAMETER = 320.0
    private val PERIPHERAL_MOTOR_TASK_OUTER_CIRCLE_DIAMETER = 640.0

    private val STANDARD_CIRCLE_DIAMETER = 426.6666666666667

    /**
     * Ranges are cumulative, so each circle's pair starts where the previous one ended. With
     * inside 30, mid 30 and outside 40, the pairs are 0 to 30, 30 to 60 and 60 to 100, and the
     * central circle always gets 0 to 0.
     */
    fun getCirclesDistribution(settings: SettingsSplitAttention): List<CircleDistribution> {
        val list: MutableList<CircleDistribution> = mutableListOf()
        val noPeripheral = 0 to 0
        return if (settings.activityType == ActivityType.SPLIT_ATTENTION) {
            val inside = noPeripheral.first to settings.peripheralDistributionInside
            val mid = inside.second to inside.second + settings.peripheralDistributionMid
            val outside = mid.second to mid.second + settings.peripheralDistributionOutside
            list.add(CircleDistribution(CircleType.CENTRAL, 0.0, PERIPHERAL_MOTOR_TASK_INNER_CIRCLE_DIAMETER, noPeripheral))
            list.add(CircleDistribution(CircleType.INNER, PERIPHERAL_MOTOR_TASK_INNER_CIRCLE_DIAMETER, PERIPHERAL_MOTOR_TASK_MID_CIRCLE_DIAMETER, inside))
            list.add(CircleDistribution(CircleType.MID, PERIPHERAL_MOTOR_TASK_MID_CIRCLE_DIAMETER, PERIPHERAL_MOTOR_TASK_OUTER_CIRCLE_DIAMETER, mid))
            list.add(CircleDistribution(CircleType.OUTER, PERIPHERAL_MOTOR_TASK_OUTER_CIRCLE_DIAMETER, 960.0, outside))
            list
        } else {
            // Any other activity uses two circles; the outer one is unbounded
            val inside = noPeripheral.first to settings.peripheralDistributionInside
            // The second circle takes the rest up to 100, so an inside share of 70 gives 70 to
            // 100.
            val mid = inside.second to 100
            list.add(CircleDistribution(CircleType.INNER, 0.0, STANDARD_CIRCLE_DIAMETER, inside))
            list.add(CircleDistribution(CircleType.MID, STANDARD_CIRCLE_DIAMETER, -1.0, mid))
            list
        }
    }

    fun getRandomTargetCopy(settings: SettingsResponseInhibition): Target {
        // nextInt(0, 100) yields 0 to 99. With prevalenceGo 80, the values 0 to 79 choose a go
        // target, which is an 80 in 100 chance.
        val isGo = Random.nextInt(0, 100) <= (settings.prevalenceGo - 1)
        // random() throws if no target has the chosen isGo value, so the settings need targets of
        // both kinds.
        val target = settings.targets.filter { it.isGo == isGo }.random(Random)
        return target.copy().apply {
            id = getRandomTargetId()
        }
    }
}
