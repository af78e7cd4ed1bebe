/*
 * Holds the results of one split-attention session as a StatsData subtype, so it can go wherever
 * the base type or Java serialization is expected. It stores the score, the go, no-go and late
 * counts, and an overall figure for each of accuracy, precision and speed. Each of those three
 * also has breakdowns by screen quadrant, by screen half and by inner, mid or outer ring.
 */
package com.dalvirel.baseframework.model.statistics

import com.dalvirel.baseframework.constant.CentralPeripheralAreaType
import com.dalvirel.baseframework.constant.PositionAreaType
import com.dalvirel.baseframework.constant.QuadrantLocation

/**
 * Every parameter has a default, so callers can pass only the fields they have, by name. The maps
 * do not share one value type. Accuracy by quadrant and all three ring maps hold Int. The half
 * maps and the precision and speed quadrant maps hold String. Defaults are 0 for the overall
 * values and the accuracy quadrants, "100" for the String maps, and 40, 60, 60 for INNER, MID,
 * OUTER. Because it is a plain class, it has no generated equals or copy.
 */
class SplitAttentionStatsData(
    override val score: Int = 0,
    val goHit: Int = 0,
    val noGoHit: Int = 0,
    val late: Int = 0,
    val accuracyOverall: Int = 0,
    val accuracyMapQuadrant: Map<QuadrantLocation, Int> = mapOf(
        QuadrantLocation.TOP_LEFT to 0,
        QuadrantLocation.TOP_RIGHT to 0,
        QuadrantLocation.BOTTOM_LEFT to 0,
        QuadrantLocation.BOTTOM_RIGHT to 0,
    ),
    val accuracyPositionMap: Map<PositionAreaType, String> = mapOf(
        PositionAreaType.TOP_HALF to "100",
        PositionAreaType.BOTTOM_HALF to "100",
        PositionAreaType.LEFT_HALF to "100",
        PositionAreaType.RIGHT_HALF to "100",
    ),
    val accuracyCentralPeripheralMap: Map<CentralPeripheralAreaType, Int> = mapOf(
        CentralPeripheralAreaType.INNER to 40,
        CentralPeripheralAreaType.MID to 60,
        CentralPeripheralAreaType.OUTER to 60,
    ),
    val precisionOverall: Int = 0,
    val precisionMapQuadrant: Map<QuadrantLocation, String> = mapOf(
        QuadrantLocation.TOP_LEFT to "100",
        QuadrantLocation.TOP_RIGHT to "100",
        QuadrantLocation.BOTTOM_LEFT to "100",
        QuadrantLocation.BOTTOM_RIGHT to "100",
    ),
    val precisionPositionMap: Map<PositionAreaType, String> = mapOf(
        PositionAreaType.TOP_HALF to "100",
        PositionAreaType.BOTTOM_HALF to "100",
        PositionAreaType.LEFT_HALF to "100",
        PositionAreaType.RIGHT_HALF to "100",
    ),
    val precisionCentralPeripheralMap: Map<CentralPeripheralAreaType, Int> = mapOf(
        CentralPeripheralAreaType.INNER to 40,
        CentralPeripheralAreaType.MID to 60,
        CentralPeripheralAreaType.OUTER to 60,
    ),
    val speedOverall: Int = 0,
    val speedMapQuadrant: Map<QuadrantLocation, String> = mapOf(
        QuadrantLocation.TOP_LEFT to "100",
        QuadrantLocation.TOP_RIGHT to "100",
        QuadrantLocation.BOTTOM_LEFT to "100",
        QuadrantLocation.BOTTOM_RIGHT to "100",
    ),
    val speedPositionMap: Map<PositionAreaType, String> = mapOf(
        PositionAreaType.TOP_HALF to "100",
        PositionAreaType.BOTTOM_HALF to "100",
        PositionAreaType.LEFT_HALF to "100",
        PositionAreaType.RIGHT_HALF to "100",
    ),
    val speedCentralPeripheralMap: Map<CentralPeripheralAreaType, Int> = mapOf(
        CentralPeripheralAreaType.INNER to 40,
        CentralPeripheralAreaType.MID to 60,
        CentralPeripheralAreaType.OUTER to 60,
    ),
) : StatsData()
