package com.dalvirel.baseframework.constant

/**
 * code is the lowercase string the backend stores in an activity setting's scope.
 */
enum class ActivitySettingsScope(val code: String) {
    USER("user"),
    GLOBAL("global"),
    ORG("org")
}
