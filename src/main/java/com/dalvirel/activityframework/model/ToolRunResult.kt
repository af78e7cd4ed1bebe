/*
 * Outcome of a tool run: its result type, the settings it ran with, and a tool result that may be
 * absent.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.constant.ToolRunResultType
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings

data class ToolRunResult(
    val toolRunResultType: ToolRunResultType,
    val activitySettings: ActivitySettings,
    val toolResult: SENToolResult? = null,
)
