package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene

import korlibs.image.color.Colors
import korlibs.image.color.RGBA
import korlibs.image.vector.EmptyShape
import korlibs.image.vector.ShapeBuilder
import korlibs.korge.view.Container
import korlibs.korge.view.Graphics
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.addTo
import korlibs.korge.view.addFixedUpdater
import korlibs.math.geom.vector.StrokeInfo
import korlibs.time.milliseconds
import korlibs.time.timesPerSecond

import kotlinx.coroutines.launch

/**
 * A progress bar displaying in milliseconds when the progress will reach `timeMs`.
 */
class TaskProgress(private val scene: GenericScene) : Container(false) {
    private val timesPerSecondsUpdate = 60.timesPerSecond
    /**
     * At 60 per second a tick is about 16.67 ms, truncated to 16.
     */
    private val timesPerSecondsUpdateMs: Long = timesPerSecondsUpdate.timeSpan.milliseconds.toLong()
    private var timeMsParent: Long = 0L
    private var currentTime = 0L
    private var cancelled = false
    /**
     * Starts the progress; [callback] is invoked on each update once [timeMs] milliseconds have elapsed.
     */
    fun startProgress(
        size: Float,
        timeMs: Long,
        callback: ((taskProgress: TaskProgress, cancelled: Boolean) -> Unit)? = null
    ): Unit {
        this.cancelled = false
        this.timeMsParent = timeMs
        val s = Graphics(EmptyShape, renderer = GraphicsRenderer.SYSTEM).addTo(this@TaskProgress)
        val shape = ShapeBuilder(null, null)
        s.shape = shape.buildShape()
        s.redrawIfRequired()
        scene.launch {
            val colorAnswer = RGBA(Colors["#00D532"])
            val strokeAnswer = StrokeInfo(4.0, true)
            var pendingMs = 0.0
            var finished = false
            addFixedUpdater(timesPerSecondsUpdate) {
                // The fractional part of each tick is carried over, so elapsed time tracks real time.
                pendingMs += timesPerSecondsUpdate.timeSpan.milliseconds
                val wholeMs = pendingMs.toLong()
                pendingMs -= wholeMs
                this@TaskProgress.currentTime += wholeMs
                val shape = ShapeBuilder(null, null)
                s.shape = shape.buildShape()
                // The callback fires only once, when the time is first reached.
                if (!finished && this@TaskProgress.currentTime >= this@TaskProgress.timeMsParent) {
                    finished = true
                    callback?.invoke(this@TaskProgress, this@TaskProgress.cancelled)
                }
            }
        }
    }

    /**
     * Stop the animation
     *
     */
    @Suppress("unused")
    fun stop() {
        // With both values at 0, the next tick already meets the time, so the callback fires with
        // cancelled = true.
        this.cancelled = true
        this.timeMsParent = 0L
        this.currentTime = 0L
    }


}
