/*
 * Age brackets, each with a code string spelling out its span of years.
 */
package com.dalvirel.baseframework.model.activityresult

enum class AgeRange(val code: String) {
    MIDDLE_CHILDHOOD("6-12"),
    EARLY_ADOLESCENCE("12-18"),
    LATER_ADOLESCENCE("18-24"),
    EARLY_ADULTHOOD("24-34"),
    MIDDLE_ADULTHOOD("34-60"),
    LATER_ADULTHOOD("61-75"),
    ELDERLY("75+"),
}
