/*
 * Carries a score, counts of go hits, no-go hits and late responses, and accuracy, precision and
 * speed figures, each given as an overall value plus breakdowns by quadrant, by screen half and by
 * inner/outer area. Every field is a read-only constructor property with a default, so callers
 * pass only the values they have.
 */
package com.dalvirel.baseframework.model.statistics

import com.dalvirel.baseframework.constant.PeripheralAreaType
import com.dalvirel.baseframework.constant.PositionAreaType
import com.dalvirel.baseframework.constant.QuadrantLocation

/**
 * This is a plain class, not a data class, so instances compare by identity and get no generated
 * copy. The default formats differ. The precision and speed quadrant maps hold strings with a
 * percent sign, such as "100%". The other string maps hold a bare "100". The inner/outer maps hold
 * Int for accuracy and speed but String for precision. Each inner/outer default pair sums to 100,
 * for example 40 plus 60.
 */
class ChoiceReactionStatsData(
    override val score: Int = 0,
    val goHit: Int = 0,
    val noGoHit: Int = 0,
    val late: Int = 0,
    val accuracyOverall: Int = 0,
    val accuracyMapQuadrant: Map<QuadrantLocation, String> = mapOf(
        QuadrantLocation.TOP_LEFT to "100",
        QuadrantLocation.TOP_RIGHT to "100",
        QuadrantLocation.BOTTOM_LEFT to "100",
        QuadrantLocation.BOTTOM_RIGHT to "100"
    ),
    val accuracyPositionMapQuadrant: Map<PositionAreaType, String> = mapOf(
        PositionAreaType.TOP_HALF to "100",
        PositionAreaType.BOTTOM_HALF to "100",
        PositionAreaType.LEFT_HALF to "100",
        PositionAreaType.RIGHT_HALF to "100"
    ),
    val accuracyCentralPeripheralMapQuadrant: Map<PeripheralAreaType, Int> = mapOf(
        PeripheralAreaType.INNER to 40,
        PeripheralAreaType.OUTER to 60
    ),
    val precisionOverall: Double = 0.0,
    val precisionMapQuadrant: Map<QuadrantLocation, String> = mapOf(
        QuadrantLocation.TOP_LEFT to "100%",
        QuadrantLocation.TOP_RIGHT to "100%",
        QuadrantLocation.BOTTOM_LEFT to "100%",
        QuadrantLocation.BOTTOM_RIGHT to "100%"
    ),
    val precisionPositionMapQuadrant: Map<PositionAreaType, String> = mapOf(
        PositionAreaType.TOP_HALF to "100",
        PositionAreaType.BOTTOM_HALF to "100",
        PositionAreaType.LEFT_HALF to "100",
        PositionAreaType.RIGHT_HALF to "100"
    ),
    val precisionCentralPeripheralMapQuadrant: Map<PeripheralAreaType, String> = mapOf(
        PeripheralAreaType.INNER to "20",
        PeripheralAreaType.OUTER to "80"
    ),
    val speedOverall: Int = 0,
    val speedMapQuadrant: Map<QuadrantLocation, String> = mapOf(
        QuadrantLocation.TOP_LEFT to "100%",
        QuadrantLocation.TOP_RIGHT to "100%",
        QuadrantLocation.BOTTOM_LEFT to "100%",
        QuadrantLocation.BOTTOM_RIGHT to "100%"
    ),
    val speedPositionMapQuadrant: Map<PositionAreaType, String> = mapOf(
        PositionAreaType.TOP_HALF to "100",
        PositionAreaType.BOTTOM_HALF to "100",
        PositionAreaType.LEFT_HALF to "100",
        PositionAreaType.RIGHT_HALF to "100"
    ),
    val speedCentralPeripheralMapQuadrant: Map<PeripheralAreaType, Int> = mapOf(
        PeripheralAreaType.INNER to 50,
        PeripheralAreaType.OUTER to 50
    )
) : StatsData()
