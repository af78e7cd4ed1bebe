/*
 * Carries a tool event type and an optional message to a run's callback. toString prints only the
 * type.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.constant.ToolCallbackType

open class ToolCallback(
    val type: ToolCallbackType,
    val message: String? = null,
) {
    override fun toString(): String {
        return "ToolCallback(type=$type)"
    }
}
