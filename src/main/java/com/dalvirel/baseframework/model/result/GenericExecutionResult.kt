package com.dalvirel.baseframework.model.result

import com.dalvirel.baseframework.exception.UnknownException
import com.dalvirel.baseframework.model.ValidationDetail

/**
 * This class handles generic states to events
 * throughout the app.
 *
 * @param R: Return Data Type
 */
sealed class GenericExecutionResult<out R>(
    val loading: Boolean,
    open val cached: Boolean = false) {


    /**
     * Default during fetching state
     */
    data object Loading : GenericExecutionResult<kotlin.Nothing>(true, false)


    /**
     * [total] - total number of items to be fetched
     * [current] - current index processing
     */
    data class Fetching(val current: Int, val total: Int) : GenericExecutionResult<kotlin.Nothing>(true, false)


    /**
     * Neither loading nor carrying a result
     */
    data object Nothing : GenericExecutionResult<kotlin.Nothing>(false, false)

    /**
     * Used when the task succeeded and provides the
     * resulting data
     */
    data class Success<R>(
        val data: R,
        override val cached: Boolean = false
    ) : GenericExecutionResult<R>(false, cached)

    /**
     *
     * Reason:
     * Some input was not considered valid
     *
     * @param errors list of validation details
     */
    data class ValidationError<R>(
        val errors: List<ValidationDetail>,
        override val cached: Boolean = false
    ) : GenericExecutionResult<R>(false, cached)

    /**
     * @param code error code
     * @param message error message (should provide more context)
     */
    data class Invalid<R>(
        val code: Int? = null,
        val message: String? = null,
        override val cached: Boolean = false,
    ) : GenericExecutionResult<R>(false, cached)

    /***
     * During the task, it identifies there is not internet.
     */
    data class ConnectionError(
        val exception: Throwable = UnknownException(),
    ) : GenericExecutionResult<kotlin.Nothing>(false, false)

    /***
     * This call is unsuccessful but the reason is unknown
     *
     * @param exception the cause
     */
    data class Error(
        val exception: Throwable = UnknownException(),
    ) : GenericExecutionResult<kotlin.Nothing>(false, false)
}
