/*
 * Records each value into one accumulator per quadrant and one per circle type, then turns
 * accumulators into results through the supplied functions. Area and overall queries merge only
 * quadrant accumulators via combine, so circle data never reaches them.
 */
package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.PositionArea
import com.dalvirel.activityframework.constant.Quadrant

open class MetricsCollector<V, A, R>(
    private val factory: () -> A,
    private val record: (A, V) -> Unit,
    private val result: (A) -> R,
    private val combine: (Collection<A>) -> A,
) {
    /**
     * Every enum entry gets its own accumulator, so each getValue lookup below finds one.
     */
    private val byQuadrant: Map<Quadrant, A> = Quadrant.entries.associateWith { factory() }
    private val byCircle: Map<CircleType, A> = CircleType.entries.associateWith { factory() }

    fun record(value: V, quadrant: Quadrant?, circle: CircleType?) {
        quadrant?.let { record.invoke(byQuadrant.getValue(it), value) }
        circle?.let { record.invoke(byCircle.getValue(it), value) }
    }

    private fun List<Quadrant>.accumulators(): List<A> = map { byQuadrant.getValue(it) }

    fun getFor(quadrant: Quadrant): R = result(byQuadrant.getValue(quadrant))

    fun getFor(circle: CircleType): R = result(byCircle.getValue(circle))

    /**
     * Each area merges two adjacent quadrants, for example TOP combines TOP_LEFT and TOP_RIGHT.
     */
    fun getFor(area: PositionArea): R = when (area) {
        PositionArea.TOP -> result(combine(listOf(Quadrant.TOP_LEFT, Quadrant.TOP_RIGHT).accumulators()))
        PositionArea.LEFT -> result(combine(listOf(Quadrant.TOP_LEFT, Quadrant.BOTTOM_LEFT).accumulators()))
        PositionArea.BOTTOM -> result(combine(listOf(Quadrant.BOTTOM_LEFT, Quadrant.BOTTOM_RIGHT).accumulators()))
        PositionArea.RIGHT -> result(combine(listOf(Quadrant.TOP_RIGHT, Quadrant.BOTTOM_RIGHT).accumulators()))
    }

    /**
     * Values recorded with a null quadrant are left out of this total.
     */
    fun getCombinedAccumulators(): A = combine(Quadrant.entries.accumulators())

    fun average(): R = result(getCombinedAccumulators())
}
