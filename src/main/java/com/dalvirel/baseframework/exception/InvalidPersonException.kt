/*
 * Carries person validation errors, and the list is empty unless supplied.
 */
package com.dalvirel.baseframework.exception

class InvalidPersonException(val validations: List<PersonValidationError> = emptyList()) : Exception()
