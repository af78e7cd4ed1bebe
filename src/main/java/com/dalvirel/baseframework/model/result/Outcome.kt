package com.dalvirel.baseframework.model.result

import com.dalvirel.baseframework.model.ValidationDetail

/**
 * Sealed, so a when over Outcome covers its four kinds.
 */
sealed interface Outcome<out T> {
    data class Success<T>(val data: T) : Outcome<T>
    data object SuccessEmpty : Outcome<Nothing>
    data class ValidationError(val errors: List<ValidationDetail>): Outcome<Nothing>
    data class Failure(val exception: Throwable,) : Outcome<Nothing>
}
