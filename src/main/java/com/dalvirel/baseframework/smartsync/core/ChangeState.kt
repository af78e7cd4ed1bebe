/*
 * Serializable sync status for a change. Each failed sync goes through onSyncFailure, which moves
 * to RecoverableError or PermanentError, and shouldSync turns false only in PermanentError.
 */
package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.Serializable

@Serializable
sealed class ChangeState {
    @Serializable
    data object Pending : ChangeState()
    @Serializable
    data class PermanentError(val message: String) : ChangeState()
    @Serializable
    data class RecoverableError(val attempt: Int = 0) : ChangeState()

    val shouldSync get() = this !is PermanentError

    /**
     * A retryable failure from Pending gives attempt 0, and further ones give 1, 2 and 3. The next
     * one, at attempt 3 = MAX_RETRIES, yields PermanentError, as does any non-retryable failure.
     */
    fun onSyncFailure(exception: Throwable) = if (exception.isRetryable() && (this !is RecoverableError || this.attempt < MAX_RETRIES)) {
        when (this) {
            !is RecoverableError -> RecoverableError()
            else -> copy(attempt = attempt + 1)
        }
    } else {
        PermanentError(exception.extractMessage())
    }

    companion object {
        const val MAX_RETRIES = 3
    }
}
