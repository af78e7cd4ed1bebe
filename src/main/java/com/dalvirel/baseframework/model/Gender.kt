/*
 * Gender choices, each paired with a lowercase string value.
 */
package com.dalvirel.baseframework.model

enum class Gender(val value: String) {
    MALE("male"),
    FEMALE("female"),
    ALL("all")
}
