package com.dalvirel.activityframework.tool.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.util.collidesWith
import kotlinx.atomicfu.atomic
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * An open generator class to handle repetitive tasks of creating random locations based on quadrant
 * and circle distribution. Override the functions of this class and create your own algorithm for generating
 * target locations.
 *
 * The distribution lists hold percentage weights. A list with a single value selects between the inner and
 * outer geometric circle; longer lists map each value to a circle or quadrant by position.
 * When an element of the list is 0, the associated circle or quadrant is not available
 */
open class TargetGenerator(
    protected val d: VirtualScreenConfig
) {

    /**
     * Shared by every generator instance, so ids stay unique across instances and threads; the
     * first id returned is 1.
     */
    companion object {
        private val currentId = atomic(0L)

        fun nextId() = currentId.incrementAndGet()
        const val MAX_PLACEMENT_TRIES = 100
    }

    /**
     * Samples a point in the positive quarter, then mirrors it into the quadrant by its signs.
     * Returns null after MAX_PLACEMENT_TRIES misses.
     */
    protected fun generatePositionForQuadrantAndCircle(
        quadrant: Quadrant,
        circle: Annulus,
        size: Float,
        excludedAreas: List<Rect>
    ): Offset? {
        val halfSize = size / 2
        var remainingRetries = MAX_PLACEMENT_TRIES
        while (remainingRetries > 0) {
            // The range stops half a target short of the screen edge, so the whole target stays on
            // screen.
            val xUnsigned = Random.nextFloat() * (d.HALF_WIDTH - halfSize)

            val yUnsigned = Random.nextFloat() * (d.HALF_HEIGHT - halfSize)
            val polarDistance = sqrt(xUnsigned * xUnsigned + yUnsigned * yUnsigned)
            // Both ring bounds shrink by halfSize so the whole target fits in the ring. For inner
            // 100, outer 300 and size 40, the distance must be 120 to 280.
            val withinOuterCircle = (polarDistance <= circle.outerRadius - halfSize)
            val withinInnerCircle = (polarDistance >= circle.innerRadius + halfSize)

            val isContainedInCircle = withinInnerCircle && withinOuterCircle
            if (isContainedInCircle) {
                val potentialPosition = d.Center + Offset(
                    xUnsigned.toFloat() * quadrant.xSign,
                    yUnsigned.toFloat() * quadrant.ySign
                )
                val isInOccupiedArea =
                    excludedAreas.any { it.collidesWith(potentialPosition, size) }
                if (!isInOccupiedArea) {
                    return potentialPosition
                }
            }
            // Ring misses and collisions both use up a try.
            remainingRetries--
        }
        return null
    }

    protected fun getRandomCircle(circleDistributions: List<Int>): Annulus {
        // A single weight [30] picks inner on a draw below 30 and outer otherwise, because a null
        // index falls to the else branch. Longer lists throw when the weights sum below 100 and
        // the draw lands past them.
        if (circleDistributions.size > 1) {
            val type = getWeightedRandomEnum<CircleType>(circleDistributions)
                ?: throw IllegalStateException("Invalid circle distribution values")
            return type.toAnnulus()
        } else {
            return when (getWeightedIndex(circleDistributions)) {
                0 -> Annulus(CircleType.INNER, 0.0, d.GEOMETRIC_INNER_RADIUS)
                else -> Annulus(
                    CircleType.OUTER,
                    d.GEOMETRIC_INNER_RADIUS,
                    d.largestDimension / 2
                )

            }

        }

    }
    private fun CircleType.toAnnulus(): Annulus{
        return when(this){
            CircleType.CENTRAL -> Annulus(
                this,
                0.0,
                d.PERIPHERAL_INNER_CIRCLE_RADIUS
            )
            CircleType.INNER -> Annulus(
                this,
                d.PERIPHERAL_INNER_CIRCLE_RADIUS,
                d.PERIPHERAL_MID_CIRCLE_RADIUS
            )
            CircleType.MID -> Annulus(
                this,
                d.PERIPHERAL_MID_CIRCLE_RADIUS,
                d.PERIPHERAL_OUTER_CIRCLE_RADIUS
            )
            CircleType.OUTER -> Annulus(
                this,
                d.PERIPHERAL_OUTER_CIRCLE_RADIUS,
                d.largestDimension / 2
            )
        }
    }

    protected fun getRandomQuadrant(quadrantDistributions: List<Int>): Quadrant =
        getWeightedRandomEnum<Quadrant>(quadrantDistributions)
            ?: throw IllegalStateException("Invalid quadrant distribution values")


    private inline fun <reified T : Enum<T>> getWeightedRandomEnum(
        distributions: List<Int>
    ): T? {
        val index = getWeightedIndex(distributions) ?: return null
        // An index past the last enum constant gives null, so callers throw.
        return enumValues<T>().getOrNull(index)
    }

    // Picks an index by its percentage weight; null when the drawn value exceeds the summed weights.
    private fun getWeightedIndex(distributions: List<Int>): Int? {
        // The draw is 0 to 99. Weights [25, 25, 50] with draw 30 give index 1.
        val randomValue = Random.nextInt(0, 100)
        var cumulativeValue = 0

        distributions.forEachIndexed { index, distributionValue ->
            cumulativeValue += distributionValue
            if (randomValue < cumulativeValue) {
                // This returns from getWeightedIndex, since forEachIndexed is inline. A zero
                // weight never adds to the total, so its index is never chosen.
                return index
            }

        }
        return null
    }
}
