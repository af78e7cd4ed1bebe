/*
 * Gender options, each with a capitalized code string for its label.
 */
package com.dalvirel.baseframework.model.activityresult

enum class Gender(val code: String) {
    MALE("Male"),
    FEMALE("Female"),
}
