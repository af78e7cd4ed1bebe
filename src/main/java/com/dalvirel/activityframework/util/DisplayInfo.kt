/*
 * Holds the measured properties of one display, plus checks for exact landscape 4K or 1080p panels
 * running at 60 Hz or more.
 */
package com.dalvirel.activityframework.util

import kotlin.math.roundToInt

data class DisplayInfo(
    val widthPixels: Int,
    val heightPixels: Int,
    val logicDpi: Int,
    val refreshRate: Float,
    val diagonalInches: Float,
    val deviceID: String?  // Format: "vendorId-productId", e.g. "GSM-783"
) {
    /**
     * The refresh rate is rounded, so 59.94 Hz counts as 60; a portrait 2160x3840 panel fails this
     * check.
     */
    fun is4k60Hz() = widthPixels == 3840 && heightPixels == 2160 && refreshRate.roundToInt() >= 60

    fun is1k60Hz() = widthPixels == 1920 && heightPixels == 1080 && refreshRate.roundToInt() >= 60

    override fun toString() =
        "${widthPixels}x${heightPixels}@${refreshRate.roundToInt()}Hz"
}
