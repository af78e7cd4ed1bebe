/*
 * Builds fixed level tables for four game modes and stores them in one shared map keyed by mode
 * name. In each list the level numbers run from 1 without gaps, so list index equals level number
 * minus 1. initLevels must run before any lookup, because the map starts empty. Calling it again
 * clears the map and builds new lists rather than appending. Each row holds a branch count, an
 * array of shape codes and a cell count for each of three rings.
 */
package com.dalvirel.activityframework.tool.tools.pt

import java.util.ArrayList
import java.util.HashMap

object PTLevelsData {
    @JvmField
    var levels: HashMap<String, ArrayList<PTLevel>> = HashMap()

    @JvmStatic
    fun initLevels() {
        // Clearing first means a second call rebuilds every entry instead of keeping stale ones.
        levels.clear()

        // In every row of all four tables the three ring counts add up to the branch count. For
        // example, span level 8 gives 2 + 2 + 1 = 5 branches and image level 10 gives 0 + 3 + 6 =
        // 9. Keep this when editing a row.
        val levelsSpan = arrayListOf<PTLevel>()
        // Span codes match PTObjectType: 1 is circle and 3 is triangle, and square (4) joins from
        // level 4 onward.
        levelsSpan.add(PTLevel(1, 3, intArrayOf(1, 3), 2, 1, 0))
        levelsSpan.add(PTLevel(2, 3, intArrayOf(1, 3), 1, 2, 0))
        levelsSpan.add(PTLevel(3, 3, intArrayOf(1, 3), 1, 1, 1))
        levelsSpan.add(PTLevel(4, 3, intArrayOf(1, 3, 4), 1, 1, 1))
        levelsSpan.add(PTLevel(5, 4, intArrayOf(1, 3, 4), 2, 1, 1))
        levelsSpan.add(PTLevel(6, 4, intArrayOf(1, 3, 4), 1, 2, 1))
        levelsSpan.add(PTLevel(7, 4, intArrayOf(1, 3, 4), 0, 2, 2))
        levelsSpan.add(PTLevel(8, 5, intArrayOf(1, 3, 4), 2, 2, 1))
        levelsSpan.add(PTLevel(9, 5, intArrayOf(1, 3, 4), 1, 2, 2))
        levelsSpan.add(PTLevel(10, 5, intArrayOf(1, 3, 4), 0, 3, 2))
        levelsSpan.add(PTLevel(11, 6, intArrayOf(1, 3, 4), 2, 2, 2))
        levelsSpan.add(PTLevel(12, 6, intArrayOf(1, 3, 4), 1, 3, 2))
        levelsSpan.add(PTLevel(13, 6, intArrayOf(1, 3, 4), 0, 3, 3))
        levelsSpan.add(PTLevel(14, 7, intArrayOf(1, 3, 4), 1, 3, 3))
        levelsSpan.add(PTLevel(15, 7, intArrayOf(1, 3, 4), 0, 4, 3))
        levelsSpan.add(PTLevel(16, 7, intArrayOf(1, 3, 4), 0, 3, 4))
        levelsSpan.add(PTLevel(17, 8, intArrayOf(1, 3, 4), 0, 4, 4))
        levelsSpan.add(PTLevel(18, 9, intArrayOf(1, 3, 4), 0, 5, 4))
        levelsSpan.add(PTLevel(19, 9, intArrayOf(1, 3, 4), 0, 4, 5))
        levelsSpan.add(PTLevel(20, 10, intArrayOf(1, 3, 4), 0, 5, 5))
        // Keys are plain strings, so a lookup under any other name gets null from the map.
        levels["span"] = levelsSpan

        // Speed rows use square, pentagon, hexagon and octagon codes (4, 5, 6, 8) instead of
        // circle and triangle. Some consecutive rows are identical: levels 5 and 6, 11 and 12, and
        // 16 and 17.
        val levelsSpeed = arrayListOf<PTLevel>()
        levelsSpeed.add(PTLevel(1, 2, intArrayOf(4, 5), 2, 0, 0))
        levelsSpeed.add(PTLevel(2, 2, intArrayOf(5, 6), 1, 1, 0))
        levelsSpeed.add(PTLevel(3, 3, intArrayOf(4, 5), 1, 2, 0))
        levelsSpeed.add(PTLevel(4, 3, intArrayOf(5, 6), 1, 1, 1))
        levelsSpeed.add(PTLevel(5, 3, intArrayOf(4, 5, 8), 0, 2, 1))
        levelsSpeed.add(PTLevel(6, 3, intArrayOf(4, 5, 8), 0, 2, 1))
        levelsSpeed.add(PTLevel(7, 3, intArrayOf(5, 6, 8), 0, 1, 2))
        levelsSpeed.add(PTLevel(8, 4, intArrayOf(5, 6, 8), 3, 1, 0))
        levelsSpeed.add(PTLevel(9, 4, intArrayOf(5, 6, 8), 2, 2, 0))
        levelsSpeed.add(PTLevel(10, 4, intArrayOf(5, 6, 8), 1, 3, 0))
        levelsSpeed.add(PTLevel(11, 4, intArrayOf(5, 6, 8), 0, 2, 2))
        levelsSpeed.add(PTLevel(12, 4, intArrayOf(5, 6, 8), 0, 2, 2))
        levelsSpeed.add(PTLevel(13, 4, intArrayOf(5, 6, 8), 0, 1, 3))
        levelsSpeed.add(PTLevel(14, 5, intArrayOf(5, 6, 8), 2, 2, 1))
        levelsSpeed.add(PTLevel(15, 5, intArrayOf(5, 6, 8), 1, 3, 1))
        levelsSpeed.add(PTLevel(16, 5, intArrayOf(5, 6, 8), 1, 1, 3))
        levelsSpeed.add(PTLevel(17, 5, intArrayOf(5, 6, 8), 1, 1, 3))
        levelsSpeed.add(PTLevel(18, 5, intArrayOf(5, 6, 8), 0, 2, 3))
        levelsSpeed.add(PTLevel(19, 6, intArrayOf(5, 6, 8), 1, 2, 3))
        levelsSpeed.add(PTLevel(20, 6, intArrayOf(5, 6, 8), 0, 3, 3))
        levels["speed"] = levelsSpeed

        // Color rows carry exactly the same numbers as span, level for level.
        val levelsColor = arrayListOf<PTLevel>()
        levelsColor.add(PTLevel(1, 3, intArrayOf(1, 3), 2, 1, 0))
        levelsColor.add(PTLevel(2, 3, intArrayOf(1, 3), 1, 2, 0))
        levelsColor.add(PTLevel(3, 3, intArrayOf(1, 3), 1, 1, 1))
        levelsColor.add(PTLevel(4, 3, intArrayOf(1, 3, 4), 1, 1, 1))
        levelsColor.add(PTLevel(5, 4, intArrayOf(1, 3, 4), 2, 1, 1))
        levelsColor.add(PTLevel(6, 4, intArrayOf(1, 3, 4), 1, 2, 1))
        levelsColor.add(PTLevel(7, 4, intArrayOf(1, 3, 4), 0, 2, 2))
        levelsColor.add(PTLevel(8, 5, intArrayOf(1, 3, 4), 2, 2, 1))
        levelsColor.add(PTLevel(9, 5, intArrayOf(1, 3, 4), 1, 2, 2))
        levelsColor.add(PTLevel(10, 5, intArrayOf(1, 3, 4), 0, 3, 2))
        levelsColor.add(PTLevel(11, 6, intArrayOf(1, 3, 4), 2, 2, 2))
        levelsColor.add(PTLevel(12, 6, intArrayOf(1, 3, 4), 1, 3, 2))
        levelsColor.add(PTLevel(13, 6, intArrayOf(1, 3, 4), 0, 3, 3))
        levelsColor.add(PTLevel(14, 7, intArrayOf(1, 3, 4), 1, 3, 3))
        levelsColor.add(PTLevel(15, 7, intArrayOf(1, 3, 4), 0, 4, 3))
        levelsColor.add(PTLevel(16, 7, intArrayOf(1, 3, 4), 0, 3, 4))
        levelsColor.add(PTLevel(17, 8, intArrayOf(1, 3, 4), 0, 4, 4))
        levelsColor.add(PTLevel(18, 9, intArrayOf(1, 3, 4), 0, 5, 4))
        levelsColor.add(PTLevel(19, 9, intArrayOf(1, 3, 4), 0, 4, 5))
        levelsColor.add(PTLevel(20, 10, intArrayOf(1, 3, 4), 0, 5, 5))
        levels["color"] = levelsColor

        // Image has only 10 levels. Every row lists codes 0 to 9, which include values (0, 2, 7,
        // 9) that have no PTObjectType constant.
        val levelsImage = arrayListOf<PTLevel>()
        levelsImage.add(PTLevel(1, 3, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 2, 1, 0))
        levelsImage.add(PTLevel(2, 3, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 1, 1, 1))
        levelsImage.add(PTLevel(3, 4, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 2, 1, 1))
        levelsImage.add(PTLevel(4, 4, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 0, 2, 2))
        levelsImage.add(PTLevel(5, 5, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 1, 2, 2))
        levelsImage.add(PTLevel(6, 6, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 2, 2, 2))
        levelsImage.add(PTLevel(7, 6, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 0, 3, 3))
        levelsImage.add(PTLevel(8, 7, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 0, 4, 3))
        levelsImage.add(PTLevel(9, 8, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 0, 4, 4))
        levelsImage.add(PTLevel(10, 9, intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), 0, 3, 6))
        levels["image"] = levelsImage

    }

}
