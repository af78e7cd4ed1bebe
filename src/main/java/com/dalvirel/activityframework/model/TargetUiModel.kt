/*
 * Abstract state of one on-screen target: subclasses supply its geometry and asset, and the shared
 * methods stamp appearance and hit times from the current clock.
 */
package com.dalvirel.activityframework.model

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset
import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.baseframework.model.Asset

import korlibs.time.DateTime
import kotlin.math.max

@Stable
abstract class TargetUiModel {
    abstract val id: Long
    abstract val position: Offset
    abstract val circle: CircleType
    abstract val size: Float
    abstract val isGo: Boolean
    abstract var hitTimeMs: Long?
    abstract var appearTimeMs: Long?

    abstract val asset: Asset?
    abstract val quadrant: Quadrant?

    fun registerAddedTime() {
        appearTimeMs = DateTime.now().unixMillisLong
    }

    fun registerHitTime() {
        val now = DateTime.now()
        hitTimeMs = now.unixMillisLong
    }

    /**
     * A missing timestamp counts as 0, and a negative gap is clamped to 0. For example, appearing
     * at 1000 and being hit at 1500 gives 500, and a target never hit gives 0.
     */
    fun getReactionTime(): Long {
        return max(0L, (hitTimeMs ?: 0L) - (appearTimeMs ?: 0L))
    }
}
