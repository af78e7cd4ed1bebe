package com.dalvirel.baseframework.constant

/**
 * value is the lowercase string sent as an S3 asset's purpose.
 */
enum class AssetPurposeEnum(val value: String) {
    ACTIVITY_SETTING("activity_setting")
}
