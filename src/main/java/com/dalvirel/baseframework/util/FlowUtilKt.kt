/*
 * Emits a condition's result only when it changes, never the first value.
 */
package com.dalvirel.baseframework.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map

fun <T, R> Flow<T>.onConditionChange(condition: (T) -> R): Flow<R> {
    // For example, mapped values false, false, true emit only true.
    return this
        .map { condition(it) }
        .distinctUntilChanged()
        .drop(1)
}
