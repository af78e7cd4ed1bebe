/*
 * Holds one eye-hand coordination result as a StatsData subtype: an overall accuracy, precision
 * and speed, each also broken down by screen quadrant, by screen half and by inner versus outer
 * area. Every property is a constructor val with a default, so an instance built with no arguments
 * is already a complete result.
 */
package com.dalvirel.baseframework.model.statistics

import com.dalvirel.baseframework.constant.PeripheralAreaType
import com.dalvirel.baseframework.constant.PositionAreaType
import com.dalvirel.baseframework.constant.QuadrantLocation

/**
 * Score overrides the StatsData member, so StatsData must declare score open or abstract. Overall,
 * per-quadrant and per-half values are Strings rather than numbers, so callers format and parse
 * them. Each default inner/outer pair sums to 100, for example 40 and 60 for accuracy, though the
 * three maps hold Int, Float and Number values.
 */
class EyeHandCoordinationStatsData (
    override val score : Int = 0,
    val accuracyOverall : String = "0",
    val accuracyMapQuadrant : Map<QuadrantLocation, String> = mapOf(QuadrantLocation.TOP_LEFT to "100", QuadrantLocation.TOP_RIGHT to "100", QuadrantLocation.BOTTOM_LEFT to "100", QuadrantLocation.BOTTOM_RIGHT to "100"),
    val accuracyPositionMapQuadrant : Map<PositionAreaType, String> = mapOf(PositionAreaType.TOP_HALF to "100", PositionAreaType.BOTTOM_HALF to "100", PositionAreaType.LEFT_HALF to "100", PositionAreaType.RIGHT_HALF to "100"),
    val accuracyCentralPeripheralMapQuadrant : Map<PeripheralAreaType, Int> = mapOf(PeripheralAreaType.INNER to 40, PeripheralAreaType.OUTER to 60),
    val precisionOverall : String = "0",
    val precisionMapQuadrant : Map<QuadrantLocation, String> = mapOf(QuadrantLocation.TOP_LEFT to "100", QuadrantLocation.TOP_RIGHT to "100", QuadrantLocation.BOTTOM_LEFT to "100", QuadrantLocation.BOTTOM_RIGHT to "100"),
    val precisionPositionMapQuadrant : Map<PositionAreaType, String> = mapOf(PositionAreaType.TOP_HALF to "100", PositionAreaType.BOTTOM_HALF to "100", PositionAreaType.LEFT_HALF to "100", PositionAreaType.RIGHT_HALF to "100"),
    val precisionCentralPeripheralMapQuadrant : Map<PeripheralAreaType, Float> = mapOf(PeripheralAreaType.INNER to 20f, PeripheralAreaType.OUTER to 80f),
    val speedOverall : String = "0",
    val speedMapQuadrant : Map<QuadrantLocation, String> = mapOf(QuadrantLocation.TOP_LEFT to "100%", QuadrantLocation.TOP_RIGHT to "100%", QuadrantLocation.BOTTOM_LEFT to "100%", QuadrantLocation.BOTTOM_RIGHT to "100%"),
    val speedPositionMapQuadrant : Map<PositionAreaType, String> = mapOf(PositionAreaType.TOP_HALF to "100", PositionAreaType.BOTTOM_HALF to "100", PositionAreaType.LEFT_HALF to "100", PositionAreaType.RIGHT_HALF to "100"),
    val speedCentralPeripheralMapQuadrant : Map<PeripheralAreaType, Number> = mapOf(PeripheralAreaType.INNER to 50, PeripheralAreaType.OUTER to 50),
) : StatsData()
