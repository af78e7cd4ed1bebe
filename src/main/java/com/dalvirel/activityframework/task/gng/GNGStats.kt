/*
 * Holds scores, circle counts, touch counts, touch times and session time for one task run, as a
 * kotlinx-serializable GenericTaskStats. Touch times can be appended through a mutex-guarded
 * suspend function.
 */
package com.dalvirel.activityframework.task.gng

import com.dalvirel.activityframework.task.GenericTaskStats
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class GNGStats(
    var score: Int = 0,
    var totalReds: Int = 0,
    var totalGreens: Int = 0,
    var totalTouchedReds: Int = 0,
    var totalTouchedGreens: Int = 0,
    var totalLateTouches: Int = 0,
    var circleTouchTimes: List<Long> = emptyList(),
    var sessionTime: Long = 0
): GenericTaskStats {
    // Guards concurrent updates of circleTouchTimes; not part of the serialized form
    @Transient
    private val mutex = Mutex()

    suspend fun addCircleTouchTime(time: Long) {
        mutex.withLock {
            // Replaces the list instead of mutating it, so a list read earlier keeps its old
            // contents.
            circleTouchTimes = circleTouchTimes + time
        }
    }
}
