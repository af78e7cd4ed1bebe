package com.dalvirel.baseframework.exception

/**
 * Validation errors for tool settings.
 */
sealed class ToolSettingValidationError {
    /**
     * This is the only case, so an exhaustive `when` needs just this branch.
     */
    data object EmptyName : ToolSettingValidationError()
}
