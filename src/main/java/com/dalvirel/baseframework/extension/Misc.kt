/*
 * Turns a data value plus a sync status into a GenericExecutionResult, then lifts that mapping to
 * flows. toExecutionResultFlow recomputes the result whenever either the data flow or the status
 * flow emits, using the latest value of each. toExecutionResultState shares that combined flow as
 * a StateFlow in the caller's scope.
 */
package com.dalvirel.baseframework.extension

import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

fun <T> T.toExecutionResult(
    status: SyncStatus
): GenericExecutionResult<T> = when {
    // Status is checked before the data, so an in-progress sync hides the data until it reaches
    // some other status.
    status == SyncStatus.NotStarted -> GenericExecutionResult.Nothing
    status is SyncStatus.Refreshing -> GenericExecutionResult.Loading
    status is SyncStatus.Fetching -> GenericExecutionResult.Fetching(status.current, status.total)
    // Only null or an empty Collection counts as Invalid, so an empty string or an empty map still
    // becomes Success.
    this == null || (this is Collection<*> && this.isEmpty()) -> GenericExecutionResult.Invalid()
    else -> GenericExecutionResult.Success(this)
}

fun<T> Flow<T>.toExecutionResultFlow(statusFlow:Flow<SyncStatus>): Flow<GenericExecutionResult<T>> {
    return combine(this, statusFlow) { data,status->
        data.toExecutionResult(status)
    }
}

fun<T> Flow<T>.toExecutionResultState(statusFlow:Flow<SyncStatus>,scope: CoroutineScope): StateFlow<GenericExecutionResult<T>> {
    // The state holds Nothing until both flows have emitted once, and upstream keeps running for 5
    // seconds after the last subscriber leaves.
    return toExecutionResultFlow(statusFlow).stateIn(scope, SharingStarted.WhileSubscribed(5_000), GenericExecutionResult.Nothing)
}
