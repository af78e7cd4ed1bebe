/*
 * Base for activity view models; it owns a per-run coroutine scope and the screen areas the UI
 * reports as excluded. start cancels any previous run, builds a new SupervisorJob-backed scope on
 * the main dispatcher, clears the pause flag, waits until at least one excluded area exists, then
 * calls startActivity. cancel, finished and onClear all cancel the run, and finished also notifies
 * toolServices. Subclasses supply the UI state, services, statistics, settings and dimensions.
 */
package com.dalvirel.activityframework.tool.compose

import androidx.compose.ui.geometry.Rect
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class BaseActivityViewModel : PausableTimeContext {
    open val isDebugMode : Boolean = false

    /**
     * Recreated on each start; cancelling it cancels every coroutine launched in scope during that
     * run.
     */
    protected lateinit var supervisorJob: Job

    protected lateinit var scope: CoroutineScope

    abstract val baseUiState: StateFlow<ActivityUiState>

    abstract val toolServices: ToolServices

    abstract val statistics: ToolStatistics

    abstract val settings: ActivitySettings

    abstract val dimensions: VirtualScreenConfig

    override var isPaused: Boolean = false

    private val excludedAreaMutex = Mutex()

    /**
     * Holds one Rect per type, so a later report for the same type replaces the earlier one.
     */
    private val excludedAreas = mutableMapOf<ExcludedAreaType, Rect>()

    fun updateExcludedArea(type: ExcludedAreaType, value : Rect) {
        // Before start() or after the run's scope is cancelled, the map is written directly without the mutex.
        if(::scope.isInitialized && scope.isActive) {
            // During a run the write happens in a coroutine under the mutex, so it takes effect
            // after this call returns.
            scope.launch {
                excludedAreaMutex.withLock {
                    excludedAreas[type] = value
                }
            }
        } else {
            excludedAreas[type] = value
        }
    }

    suspend fun excludedAreas(): List<Rect> {
        excludedAreaMutex.withLock {
            // Returns a copy so callers can iterate it after the lock is released.
            return excludedAreas.values.toList()
        }
    }

    abstract fun startActivity()

    suspend fun start() {
        // The previous run is cancelled before its scope is replaced, so its coroutines do not
        // keep running alongside the new ones.
        cancelSupervisorJob()
        supervisorJob = SupervisorJob()
        scope = CoroutineScope(Dispatchers.Main + supervisorJob)
        isPaused = false
        // Wait until at least one excluded area has been reported
        while(excludedAreas.isEmpty()) {
            // Polls every 20 ms; if no area is ever reported, start only returns when the calling
            // coroutine is cancelled.
            delay(20)
        }
        startActivity()
    }

    fun cancel() {
        cancelSupervisorJob()
    }

    fun finished() {
        cancelSupervisorJob()
        toolServices.onFinished()
    }

    open fun onClear() {
        cancelSupervisorJob()
    }

    private fun cancelSupervisorJob() {
        if(::supervisorJob.isInitialized) {
            supervisorJob.cancel()
        }
    }

    /**
     * Unwraps a TargetResult into its target, or reports the error message through toolServices
     * and yields null.
     */
    protected fun <T : TargetUiModel> TargetResult<T>.targetOrError() : T? = when (this) {
        is TargetResult.Success -> target
        is TargetResult.Error -> {
            toolServices.onError(message)
            null
        }
    }
}
