/*
 * Closed set of person validation failures, which callers can match exhaustively through singleton
 * data objects.
 */
package com.dalvirel.baseframework.exception

sealed class PersonValidationError {
    data object EmptyFirstName : PersonValidationError()
    data object EmptyLastName : PersonValidationError()
    data object GenericValidationError: PersonValidationError()
}
