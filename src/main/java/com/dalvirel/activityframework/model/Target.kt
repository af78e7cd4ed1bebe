/*
 * Models one target shown during an activity: a go/no-go asset plus its placement, timing and hit
 * measurements. Setting quadrant also sets positionArea. startDelay runs a delay whose callback
 * fires unless stop cancels it first. The register methods record appear, disappear and hit times
 * in Unix milliseconds as those events occur.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.PositionArea
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.baseframework.model.Asset
import korlibs.image.bitmap.Bitmap
import korlibs.math.geom.Quaternion
import korlibs.time.DateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

data class Target(
    val task: Boolean,  // true if task target, false if random target
    val isGo: Boolean,  // true if "GO" (contextually relevant), false if "NO-GO" (contextually irrelevant)
    override val asset: Asset,
    override var image: Bitmap? = null,
) : MediaContainer {
    var callback: (() -> Unit)? = null
    var delay: Job? = null
    var quadrant: Quadrant? = null
        set(value) {
            field = value
            // For example, TOP_RIGHT gives TOP and BOTTOM_LEFT gives BOTTOM; null or any other
            // quadrant clears positionArea.
            positionArea = when (field) {
                Quadrant.TOP_RIGHT -> PositionArea.TOP
                Quadrant.BOTTOM_RIGHT -> PositionArea.RIGHT
                Quadrant.BOTTOM_LEFT -> PositionArea.BOTTOM
                Quadrant.TOP_LEFT -> PositionArea.LEFT
                else -> null
            }
        }
    var circle: CircleType? = null
    /**
     * Starts as the inverse of task, so a random target begins with target set to true.
     */
    var target: Boolean = !task
    var positionArea: PositionArea? = null
    var isDistractor: Boolean = false
    var id: Long = -1L
    var position: Quaternion? = null

    // Measurement
    var appearTimeMs: Long? = null
    var disappearTimeMs: Long? = null
    var hitTimeMs: Long? = null

    var distractorImage: Bitmap? = null

    /**
     * Replaces the stored callback and the job reference; an earlier job is not cancelled here.
     */
    fun startDelay(coroutineScope: CoroutineScope, delayMs: Double, callback: (() -> Unit)? = null) {
        this.callback = callback
        delay = coroutineScope.launch {
            delay(delayMs.toLong())
            // don't callback if cancelled
            if(delay != null && delay!!.isActive) callback?.invoke()
        }
    }

    fun registerAddedTime() {
        appearTimeMs = DateTime.now().unixMillisLong
    }

    fun registerRemovedTime() {
        disappearTimeMs = DateTime.now().unixMillisLong
    }

    fun registerHitTime() {
        hitTimeMs = DateTime.now().unixMillisLong
    }

    fun stop() {
        delay?.cancel()
    }

    /**
     * Carries over only the constructor fields, so the copy starts with a fresh quadrant, timings,
     * id and job.
     */
    fun copy(): Target {
        return Target(task, isGo, asset, image)
    }
}
