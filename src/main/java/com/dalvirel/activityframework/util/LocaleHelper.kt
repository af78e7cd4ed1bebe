/*
 * Reports whether the current locale's language code starts with "zh", ignoring case.
 */
package com.dalvirel.activityframework.util

fun isChinese(): Boolean {
    val lang = getCurrentLocale().lowercase()
    return lang.startsWith("zh")
}
