/*
 * Creates eye-hand coordination targets by drawing a random quadrant, a circle from the single
 * inside peripheral distribution and a random asset, then asking the base generator for a position
 * that avoids the excluded areas. A placement is kept only if it overlaps no existing target; the
 * kept target gets a new id and records its added time. An empty asset list returns the no-assets
 * error at once, and 100 failed attempts return the cannot-generate error.
 */
package com.dalvirel.activityframework.tool.ehc

import androidx.compose.ui.geometry.Rect
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.activityframework.tool.compose.TargetGenerator
import com.dalvirel.activityframework.tool.compose.TargetResult
import com.dalvirel.activityframework.tool.compose.cannotGenerateTargetError
import com.dalvirel.activityframework.tool.compose.noAssetsFoundError
import com.dalvirel.activityframework.util.collidesSquare
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination

class EHCTargetGenerator(
    private val settings: ActivitySettingsEyeHandCoordination,
    dimensions: VirtualScreenConfig) :
    TargetGenerator(dimensions) {

    companion object {
        private const val FixedTargeSize = 75f
    }

    fun nextTarget(
        otherTargets: List<TargetUiModel>,
        excludedAreas: List<Rect>
    ): TargetResult<EyeHandCoordinationTarget> {
        // Try a limited number of random placements before giving up
        repeat(100) {
            val quadrant = getRandomQuadrant(settings.quadrantDistributions)
            val circle = getRandomCircle(listOf(settings.peripheralDistributionInside))
            // Returning here instead of retrying is deliberate, since no later attempt could find
            // an asset either.
            val asset = settings.targetGos.randomOrNull() ?: return settings.noAssetsFoundError
            // Asset size is a percentage of the fixed target size
            val size = asset.size * FixedTargeSize / 100f
            // For example, an asset size of 80 gives 80 * 75 / 100 = 60, and that same size is
            // used in the collision check.
            val position =
                generatePositionForQuadrantAndCircle(quadrant, circle, size, excludedAreas)
            if (position != null) {
                // Both a null position and a collision simply fall through to the next attempt.
                val collides = otherTargets.any { otherTarget ->
                    collidesSquare(position, size, otherTarget.position, otherTarget.size)
                }

                if (!collides) {
                    val target = EyeHandCoordinationTarget(
                        id = nextId(),
                        position = position,
                        asset = asset,
                        size = size,
                        quadrant = quadrant,
                        circle = circle.circleType
                    )
                    target.registerAddedTime()
                    return TargetResult.Success(target)
                }
            }
        }
        return settings.cannotGenerateTargetError
    }
}
