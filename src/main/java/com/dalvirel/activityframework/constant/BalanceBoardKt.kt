/*
 * Builds absolute paths under the context's files directory for balance board output, and throws
 * MissingAndroidContextException when called on a null context.
 */
@file:JvmName("BalanceBoardKt")

package com.dalvirel.activityframework.constant

import android.content.Context
import org.koin.android.error.MissingAndroidContextException

@Throws(MissingAndroidContextException::class)
fun Context?.getBalanceBoardScreenshotPath(): String {
    if (this == null) {
        throw MissingAndroidContextException("Cannot access the context validly")
    }
    return "${filesDir}/${BalanceBoard.SCREENSHOT_FILENAME}"
}

@Throws(MissingAndroidContextException::class)
fun Context?.getBalanceBoardCSVPath(fileName: String): String {
    if (this == null) {
        throw MissingAndroidContextException("Cannot access the context validly")
    }
    // A fileName of "run1" yields "<filesDir>/run1.csv", with the name inserted unchanged.
    return "${filesDir}/$fileName${BalanceBoard.SCREENSHOT_FILENAME_EXTENSION}"
}
