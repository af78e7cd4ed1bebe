package com.dalvirel.baseframework.constant

/**
 * code is the lowercase string the backend stores in an activity setting's purpose.
 */
enum class ActivitySettingsPurpose(val code: String) {
    SANDBOX("sandbox")
}
