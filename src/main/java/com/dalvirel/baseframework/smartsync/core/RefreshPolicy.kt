package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.SessionTokenType
import kotlin.time.Duration
import kotlinx.coroutines.withContext

data class RefreshPolicy(
    /**
     * While [refreshOnStart] is true, [executeOnStart] runs the action if no refresh has
     * succeeded yet or [periodicInterval] has elapsed since the last one.
     * While it is false, the first call to [executePeriodically] only records the current time
     * instead of running the action; after that it is locked by [periodicInterval].
     */
    val refreshOnStart: Boolean = false,

    /**
     * If non-null, then every call to [executePeriodically] will execute if the last refresh
     * timestamp was more than [periodicInterval] ago.
     *
     * Obviously you would still want to call [onRefreshSucceeded] appropriately if the refresh
     * is successful.
     */
    val periodicInterval: Duration? = null,

    /**
     * What token does your repo require?
     */
    val tokenType: SessionTokenType = SessionTokenType.PRIMARY,

    /**
     * What is the expected page size for the data source?
     */
    val pageSize: Int = 0,
) {
    /**
     * Zero means no refresh recorded yet. Declared in the body, so copy() and equals() ignore it,
     * and a copy starts back at zero.
     */
    private var lastRefreshTimestamp = 0L

    suspend fun executeOnStart(action: suspend () -> Unit) {
        if (refreshOnStart) {
            if (lastRefreshTimestamp == 0L || hasIntervalElapsed()) {
                executeRefreshAction(action)
            }
        }
    }

    suspend fun executePeriodically(action: suspend () -> Unit) {
        // Without refreshOnStart, the first call only starts the interval clock and does not run
        // the action.
        if (lastRefreshTimestamp == 0L && !refreshOnStart) {
            onRefreshSucceeded(System.currentTimeMillis())
        } else if (hasIntervalElapsed()) {
            executeRefreshAction(action)
        }
    }

    fun onRefreshSucceeded(timestamp: Long) {
        lastRefreshTimestamp = timestamp
    }

    /**
     * Running the action never moves the timestamp; only onRefreshSucceeded does.
     */
    private suspend fun executeRefreshAction(action: suspend () -> Unit) {
        withContext(tokenType.context()) {
            action()
        }
    }

    /**
     * False when periodicInterval is null. The bound is inclusive: with a 300000 ms interval and a
     * last refresh at 1000000, it is true at 1300000.
     */
    private fun hasIntervalElapsed(): Boolean {
        return periodicInterval?.let {
            val timeSince = System.currentTimeMillis() - lastRefreshTimestamp
            timeSince >= it.inWholeMilliseconds
        } ?: false
    }

    companion object {
        val NONE = RefreshPolicy()
    }
}
