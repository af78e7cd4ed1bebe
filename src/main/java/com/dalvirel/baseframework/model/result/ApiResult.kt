/*
 * Models an API call's result as a value, a thrown exception or validation errors, and adds
 * mappers and conversions to Outcome. unwrapData strips a DataResponseWrapper, outcome or
 * outcomeEmpty move the result into Outcome, and onSuccess runs side effects while passing the
 * result through.
 */
package com.dalvirel.baseframework.model.result

import com.dalvirel.baseframework.model.ValidationDetail

/**
 * The base data and exception fields stay null for ValidationError, so its errors are reachable
 * only after a type check.
 */
sealed class ApiResult<T>(
    val data: T? = null,
    val exception: Throwable? = null,
) {
    data class Success<T>(val childData: T) : ApiResult<T>(childData)

    data class Error<T>(val childException: Throwable) : ApiResult<T>(null, childException)

    data class ValidationError<T>(val errors: List<ValidationDetail>) : ApiResult<T>(null)
}

/**
 * Only a Success runs the mapper; Error and ValidationError are rebuilt with the same exception or
 * errors under the new type.
 */
fun <T, R> ApiResult<T>.convert(t: (T) -> R): ApiResult<R> {
    return when (this) {
        is ApiResult.Success -> ApiResult.Success(t(childData))
        is ApiResult.Error -> ApiResult.Error(childException)
        is ApiResult.ValidationError -> ApiResult.ValidationError(errors)
    }
}

fun <T> ApiResult<DataResponseWrapper<T>>.unwrapData(): ApiResult<T> {
    return this.convert {
        it.data
    }
}

suspend fun <T, R> Outcome<T>.convert(t: suspend (T) -> R): Outcome<R> {
    return when (this) {
        is Outcome.Success -> Outcome.Success(t(data))
        Outcome.SuccessEmpty -> Outcome.SuccessEmpty
        is Outcome.Failure, is Outcome.ValidationError -> this as Outcome<R>
    }
}

fun <R> Outcome<R>.onSuccess(block: (R) -> Unit): Outcome<R> {
    if (this is Outcome.Success) {
        block(data)
    }
    return this
}

suspend fun <R> Outcome<R>.onSuccessAsync(block: suspend (R) -> Unit): Outcome<R> {
    if (this is Outcome.Success) {
        block(data)
    }
    return this
}

fun <T> ApiResult<T>.outcome(): Outcome<T> {
    return when (this) {
        is ApiResult.Success -> Outcome.Success(childData)
        is ApiResult.ValidationError -> Outcome.ValidationError(errors)
        is ApiResult.Error -> Outcome.Failure(childException)
    }
}

/**
 * Any Success becomes SuccessEmpty, discarding the Unit payload.
 */
fun ApiResult<Unit>.outcomeEmpty(): Outcome<Nothing> {
    return when (this) {
        is ApiResult.Success -> Outcome.SuccessEmpty
        is ApiResult.Error -> Outcome.Failure(childException)
        is ApiResult.ValidationError -> Outcome.ValidationError(errors)
    }
}
