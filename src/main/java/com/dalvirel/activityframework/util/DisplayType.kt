package com.dalvirel.activityframework.util

/**
 * 4K is split so that a 32-inch panel can be told apart from other 4K screens.
 */
enum class DisplayType {
    /**
     * 1K 解析度螢幕
     */
    DISPLAY_1K,
    /**
     * 4K 一般螢幕
     */
    DISPLAY_4K_STANDARD,
    /**
     * 4K 特殊螢幕 - 32吋螢幕
     */
    DISPLAY_4K_32_INCH
}
