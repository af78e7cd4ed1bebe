/*
 * Holds either a generated target of type T or an error message, and Error's Nothing type lets it
 * fit every T.
 */
package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.model.TargetUiModel

sealed class TargetResult<out T : TargetUiModel> {
    data class Success<out T : TargetUiModel>(val target: T) : TargetResult<T>()
    data class Error(val message: String) : TargetResult<Nothing>()
}
