/*
 * Holds three fixed tables of acuity test images, one per display type, and answers lookups by
 * "level", a zero-based index into the chosen table. Each table has 16 entries, ordered so that
 * level 0 has the largest gapSize and logMar and each later level is smaller. get is the base
 * lookup: it returns null for an unmapped display type or an out-of-range level. getDrawable
 * passes that null on, while getLogMar falls back to level 0 through default. getLevel runs the
 * other way, turning a logMAR value back into a level. The lists are built once, when the object
 * is first used, and never change.
 */
package com.dalvirel.activityframework.constant

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.DisplayType
import kotlin.math.abs

object VisualAcuity {
    /**
     * Table for DISPLAY_1K: gapSize runs from 46 at level 0 down to 2 at level 15, and logMar from
     * 0.99 down to -0.371.
     */
    private val acuityData1K = listOf(
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_160_1k,
            logMar = 0.99,
            gapSize = 46,
            snellen = 160
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_125_1k,
            logMar = 0.884,
            gapSize = 36,
            snellen = 125
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_100_1k,
            logMar = 0.79,
            gapSize = 29,
            snellen = 100
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_80_1k,
            logMar = 0.688,
            gapSize = 23,
            snellen = 80
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_62_1k,
            logMar = 0.583,
            gapSize = 18,
            snellen = 62
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_50_1k,
            logMar = 0.474,
            gapSize = 14,
            snellen = 50
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_45_1k,
            logMar = 0.441,
            gapSize = 13,
            snellen = 45
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_35_1k,
            logMar = 0.328,
            gapSize = 10,
            snellen = 35
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_30_1k,
            logMar = 0.282,
            gapSize = 9,
            snellen = 30
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_28_1k,
            logMar = 0.231,
            gapSize = 8,
            snellen = 28
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_24_1k,
            logMar = 0.173,
            gapSize = 7,
            snellen = 24
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_20_1k,
            logMar = 0.106,
            gapSize = 6,
            snellen = 20
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_17_1k,
            logMar = 0.027,
            gapSize = 5,
            snellen = 17
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_14_1k,
            logMar = -0.070,
            gapSize = 4,
            snellen = 14
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_10_1k,
            logMar = -0.194,
            gapSize = 3,
            snellen = 10
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_7_1k,
            logMar = -0.371,
            gapSize = 2,
            snellen = 7
        ),
    )

    /**
     * Table for DISPLAY_4K_STANDARD: it has the same snellen steps as the 1K table but smaller gap
     * sizes, from 21 down to 1. Levels 14 and 15 share logMar -0.349 and gapSize 1.
     */
    private val acuityData4KStandard = listOf(
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_160_4k,
            logMar = 0.973,
            gapSize = 21,
            snellen = 160,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_125_4k,
            logMar = 0.929,
            gapSize = 19,
            snellen = 125,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_100_4k,
            logMar = 0.881,
            gapSize = 17,
            snellen = 100,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_80_4k,
            logMar = 0.797,
            gapSize = 14,
            snellen = 80,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_62_4k,
            logMar = 0.730,
            gapSize = 12,
            snellen = 62,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_50_4k,
            logMar = 0.651,
            gapSize = 10,
            snellen = 50,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_45_4k,
            logMar = 0.605,
            gapSize = 9,
            snellen = 45,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_35_4k,
            logMar = 0.554,
            gapSize = 8,
            snellen = 35,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_30_4k,
            logMar = 0.496,
            gapSize = 7,
            snellen = 30,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_28_4k,
            logMar = 0.429,
            gapSize = 6,
            snellen = 28,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_24_4k,
            logMar = 0.350,
            gapSize = 5,
            snellen = 24,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_20_4k,
            logMar = 0.253,
            gapSize = 4,
            snellen = 20,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_17_4k,
            logMar = 0.128,
            gapSize = 3,
            snellen = 17,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_14_4k,
            logMar = -0.048,
            gapSize = 2,
            snellen = 14,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_10_4k,
            logMar = -0.349,
            gapSize = 1,
            snellen = 10,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_7_4k,
            logMar = -0.349,
            gapSize = 1,
            snellen = 7,
        )
    )

    /**
     * Table for DISPLAY_4K_32_INCH: it has its own snellen steps, from 148 down to 8, with gapSize
     * from 36 down to 2.
     */
    private val acuityData4K32Inch = listOf(
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_150_4k_32inch,
            logMar = 0.869,
            gapSize = 36,
            snellen = 148,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_125_4k_32inch,
            logMar = 0.789,
            gapSize = 30,
            snellen = 123,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_100_4k_32inch,
            logMar = 0.693,
            gapSize = 24,
            snellen = 99,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_87_4k_32inch,
            logMar = 0.635,
            gapSize = 21,
            snellen = 86,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_75_4k_32inch,
            logMar = 0.568,
            gapSize = 18,
            snellen = 74,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_62_4k_32inch,
            logMar = 0.488,
            gapSize = 15,
            snellen = 62,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_50_4k_32inch,
            logMar = 0.392,
            gapSize = 12,
            snellen = 49,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_42_4k_32inch,
            logMar = 0.312,
            gapSize = 10,
            snellen = 41,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_37_4k_32inch,
            logMar = 0.267,
            gapSize = 9,
            snellen = 37,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_33_4k_32inch,
            logMar = 0.215,
            gapSize = 8,
            snellen = 33,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_29_4k_32inch,
            logMar = 0.157,
            gapSize = 7,
            snellen = 29,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_25_4k_32inch,
            logMar = 0.090,
            gapSize = 6,
            snellen = 25,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_21_4k_32inch,
            logMar = 0.011,
            gapSize = 5,
            snellen = 21,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_17_4k_32inch,
            logMar = -0.086,
            gapSize = 4,
            snellen = 16,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_13_4k_32inch,
            logMar = -0.211,
            gapSize = 3,
            snellen = 12,
        ),
        VisualAcuityData(
            drawableResId = R.drawable.visual_clarity_8_4k_32inch,
            logMar = -0.387,
            gapSize = 2,
            snellen = 8,
        ),
    )

    /**
     * get and getLevel reach the tables only through this map, so a display type with no entry
     * here makes them return null.
     */
    private val acuityDataMap = mapOf(
        DisplayType.DISPLAY_1K to acuityData1K,
        DisplayType.DISPLAY_4K_STANDARD to acuityData4KStandard,
        DisplayType.DISPLAY_4K_32_INCH to acuityData4K32Inch
    )

    /**
     * getOrNull returns null for a negative level or one of 16 or more. For example,
     * get(DISPLAY_1K, 11) gives the snellen 20 entry with logMar 0.106, while get(DISPLAY_1K, 16)
     * gives null.
     */
    fun get(displayType: DisplayType, level: Int): VisualAcuityData? {
        return acuityDataMap[displayType]?.getOrNull(level)
    }

    /**
     * Always returns level 0, the largest entry, and never null. The when has no else branch, so a
     * new DisplayType value needs a branch here as well as an entry in acuityDataMap.
     */
    fun default(displayType: DisplayType): VisualAcuityData {
        return when (displayType) {
            DisplayType.DISPLAY_1K -> acuityData1K[0]
            DisplayType.DISPLAY_4K_STANDARD -> acuityData4KStandard[0]
            DisplayType.DISPLAY_4K_32_INCH -> acuityData4K32Inch[0]
        }
    }

    // Index of the first entry whose logMAR lies within the tolerance of the target, or null if none does.
    fun getLevel(displayType: DisplayType, targetLogMar: Double, tolerance: Double = 0.0001): Int? {
        // The comparison is strict, and the default tolerance is 0.0001, so in practice the value
        // must match a table entry. For DISPLAY_1K, 0.474 gives 5, but 0.47 gives null because it
        // differs by 0.004. When no entry matches, indexOfFirst returns -1, and takeIf turns that
        // into null. When two entries match, the first one wins: in the 4K standard table, -0.349
        // maps to level 14, never to 15.
        return acuityDataMap[displayType]
            ?.indexOfFirst { abs(it.logMar - targetLogMar) < tolerance }
            ?.takeIf { it != -1 }
    }

    /**
     * Returns null for a bad level or display type and, unlike getLogMar, has no fallback.
     */
    fun getDrawable(displayType: DisplayType, level: Int): Int? {
        return get(displayType, level)?.drawableResId
    }

    /**
     * Never returns null: a level out of range falls back to level 0. For example,
     * getLogMar(DISPLAY_4K_STANDARD, 99) returns 0.973, and getLevel on that value then gives 0.
     */
    fun getLogMar(displayType: DisplayType, level: Int): Double {
        return get(displayType, level)?.logMar ?: default(displayType).logMar
    }
}
