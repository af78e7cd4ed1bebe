/*
 * Fixed file name and extension used for balance board output files.
 */
package com.dalvirel.activityframework.constant

object BalanceBoard {
    const val SCREENSHOT_FILENAME = "bb_plot.jpg"
    const val SCREENSHOT_FILENAME_EXTENSION = ".csv"
}
