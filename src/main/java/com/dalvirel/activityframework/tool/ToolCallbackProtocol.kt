/*
 * Receives a tool's outcome: a finished result, a cancellation with an optional message, or an
 * invalid game type, each with the tool's view, plus three tutorial outcomes that take no
 * arguments.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.tool.tools.AbstractToolParentView
import com.dalvirel.baseframework.model.SENToolResult

interface ToolCallbackProtocol {
    fun toolFinishWithResult(result: SENToolResult, toolView: AbstractToolParentView)

    fun toolCancelled(toolView: AbstractToolParentView, additionalMessage: String? = null)
    fun invalidGameType(toolView: AbstractToolParentView)

    fun tutorialFinish()
    fun tutorialSkipped()
    fun tutorialCancelled()

}
