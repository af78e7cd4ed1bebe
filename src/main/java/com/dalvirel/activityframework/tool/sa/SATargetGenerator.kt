/*
 * Builds split attention targets for a trial: one central task stimulus and peripheral GO targets.
 * The central stimulus is GO or NO GO according to the GO prevalence. Peripheral targets get a
 * weighted random quadrant and circle, a size for that circle, and a position that is retried
 * until it clears the other targets. Ids, random picks, positions and the screen dimensions `d`
 * come from the TargetGenerator base. Each call returns a TargetResult that holds either the new
 * target or a settings error.
 */
package com.dalvirel.activityframework.tool.sa

import androidx.compose.ui.geometry.Rect
import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.activityframework.tool.compose.TargetGenerator
import com.dalvirel.activityframework.tool.compose.TargetResult
import com.dalvirel.activityframework.tool.compose.cannotGenerateTargetError
import com.dalvirel.activityframework.tool.compose.noAssetsFoundError
import com.dalvirel.activityframework.util.collidesSquare
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSplitAttention
import kotlin.random.Random

/**
 * Strategy for generating Split Attention targets.
 * Handles both GO and NOGO assets using the generated UI model.
 */
class SATargetGenerator(
    private val settings: ActivitySettingsSplitAttention,
    dimensions: VirtualScreenConfig
) : TargetGenerator(dimensions) {

    // Circle distribution weights in CircleType order
    private val circlesDistribution: List<Int> = listOf(
        0, // CENTRAL is never picked for peripheral targets
        settings.peripheralDistributionInside,
        settings.peripheralDistributionMid,
        settings.peripheralDistributionOutside
    )

    /**
     * SPECIFIC FOR SA:
     * Generates the fixed central stimulus required to start the trial.
     */
    fun generateCenterFixedUiTarget(): TargetResult<SplitAttentionTarget> {
        // nextInt returns 0..99, so prevalenceGo acts as a percentage. A value of 70 gives GO for
        // draws 0..69, a 70% chance; 0 never gives GO, and 100 or more always does.
        val isGo = Random.nextInt(0, 100) < settings.prevalenceGo

        // Select random asset from the appropriate list
        val allowedAssets = if (isGo) settings.taskGos else settings.taskNoGos
        // An empty asset list for the chosen kind ends the call with noAssetsFoundError instead of
        // a target.
        val asset = allowedAssets.randomOrNull()
            ?: return settings.noAssetsFoundError

        // The centre target is as wide as the inner peripheral circle's diameter, and its creation
        // time is recorded right away.
        val uiTarget = SplitAttentionTarget(
            id = nextId(),
            position = d.Center,
            isGo = isGo,
            asset = asset,
            size = (d.PERIPHERAL_INNER_CIRCLE_RADIUS * 2).toFloat(),
            circle = CircleType.CENTRAL,
            isTask = true
        ).also { it.registerAddedTime() }

        return TargetResult.Success(uiTarget)
    }

    /**
     * Generates a single peripheral target.
     */
    fun generatePeripheralUiTarget(
        otherTargets: List<TargetUiModel>,
        excludedAreas: List<Rect>
    ): TargetResult<SplitAttentionTarget> {

        // Each of the up to 100 attempts draws a new quadrant, circle, asset and size. An attempt
        // is dropped when no position fits or the position overlaps a target.
        repeat(100) {
            // 1. Identify Quadrant and Circle
            val quadrantEnumValue = getRandomQuadrant(settings.quadrantDistributions)
            // Index 0 (CENTRAL) has weight 0, so peripheral targets only land on the inner, mid or
            // outer circle.
            val selectedCircle = getRandomCircle(circlesDistribution)

            val selectedCircleType = selectedCircle.circleType

            // 2. Select Asset
            val asset = settings.targetGos.randomOrNull()
                ?: return settings.noAssetsFoundError

            // The asset size scales the circle's base size as a percentage, so a base of 40 with
            // an asset size of 150 gives 60.
            val size = getTargetSize(selectedCircle.circleType) * asset.size / 100f

            // 3. Calculate Position
            val pos = generatePositionForQuadrantAndCircle(
                quadrantEnumValue,
                selectedCircle,
                size,
                excludedAreas
            )

            // A null position means no spot in this quadrant and circle avoided the excluded
            // areas, so the loop tries again.
            if (pos != null) {
                // Every existing target is checked as a square. The new target is not added to
                // otherTargets here, so the caller must pass it in on later calls.
                val collision = otherTargets.any { existing ->
                    collidesSquare(
                        pos,
                        size,
                        existing.position,
                        existing.size
                    )
                }

                if (!collision) {
                    val uiTarget = SplitAttentionTarget(
                        id = nextId(),
                        position = pos,
                        isGo = true,
                        asset = asset,
                        size = size,
                        quadrant = quadrantEnumValue,
                        circle = selectedCircleType
                    ).also { it.registerAddedTime() }

                    return TargetResult.Success(uiTarget)
                }
            }
        }

        // Reached only after all 100 attempts failed.
        return settings.cannotGenerateTargetError
    }

    /**
     * With sizeType 1, the inner, mid and outer circles read indexes 0, 1 and 2 of
     * targetSizeDynamics, using 30, 40 and 50 when the list is too short. For example, the list
     * [25] gives 25 for inner and 40 for mid. Any other circle type, or any other sizeType, uses
     * targetSize.
     */
    private fun getTargetSize(type: CircleType): Int {
        if (settings.sizeType == 1) { // 1 = Dynamic
            return when (type) {
                CircleType.INNER -> settings.targetSizeDynamics.getOrElse(0) { 30 }
                CircleType.MID -> settings.targetSizeDynamics.getOrElse(1) { 40 }
                CircleType.OUTER -> settings.targetSizeDynamics.getOrElse(2) { 50 }
                else -> settings.targetSize
            }
        }
        return settings.targetSize
    }
}
