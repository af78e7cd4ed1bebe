/*
 * Groups evaluation failures under one sealed base, so callers can catch EvaluationException or
 * match each subtype exhaustively in a when expression. Every subtype fixes its own message text
 * and lets the caller attach only an optional cause, such as an underlying storage error.
 */
package com.dalvirel.baseframework.exception

/**
 * The private constructor allows only the nested subclasses below to extend this base, and each
 * one passes its fixed message and optional cause up to Exception.
 */
sealed class EvaluationException private constructor(message: String, cause: Throwable? = null) : Exception(message, cause) {
    class ReadEvaluationException(cause: Throwable? = null) : EvaluationException("Error while reading evaluation from local storage.", cause)
    class WriteEvaluationException(cause: Throwable? = null) : EvaluationException("Error while writing evaluation from local storage.", cause)
    class InvalidEvaluationIntakeException(cause: Throwable? = null) : EvaluationException("The evaluation intake is invalid", cause)
    class InvalidEvaluationIntakeNoCategoriesException(cause: Throwable? = null) : EvaluationException("The evaluation doesn't have any categories assigned", cause)
    class EvaluationNotStartedException(cause: Throwable? = null) : EvaluationException("An evaluation hasn't been started, call startEvaluation() first.", cause)
    class EvaluationNotCompletedException(cause: Throwable? = null) : EvaluationException("The evaluation hasn't been completed yet", cause)
    class InvalidTaskIndexException(cause: Throwable? = null) : EvaluationException("The indicated task index is out of bounds.", cause)
    class InvalidTaskIndexToSaveException(cause: Throwable? = null) : EvaluationException("The indicated task index to save is not valid, it has to be currentTaskIndex-1 or equal to currentTaskIndex.", cause)
    class InvalidTaskResultTypeException(cause: Throwable? = null) : EvaluationException("The indicated task result is not contained by the assessment.", cause)
}
