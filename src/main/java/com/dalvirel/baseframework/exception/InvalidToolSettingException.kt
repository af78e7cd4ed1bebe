package com.dalvirel.baseframework.exception

/**
 * Thrown when a tool setting fails validation.
 */
class InvalidToolSettingException(
    val validations: List<ToolSettingValidationError> = emptyList(),
) : Exception()
