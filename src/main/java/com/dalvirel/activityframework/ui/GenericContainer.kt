/*
 * A Korge container that can show a pulsing coloured circle behind its children. `tilt` builds the
 * circle, stores it in `tiltingCircle` and launches a looped animation whose job is kept in
 * `animationJob`. `stopTilt` cancels that job and then detaches the circle. `stopTilt` must only
 * run after `tilt`, because `animationJob` is lateinit.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene
import korlibs.image.color.Colors
import korlibs.io.async.launchAsap
import korlibs.io.async.launchImmediately
import korlibs.korge.animate.animate
import korlibs.korge.animate.hide
import korlibs.korge.animate.scaleTo
import korlibs.korge.animate.show
import korlibs.korge.animate.wait
import korlibs.korge.view.Circle
import korlibs.korge.view.Container
import korlibs.korge.view.centered
import korlibs.math.interpolation.EASE_IN_QUAD
import korlibs.math.interpolation.EASE_OUT_QUAD
import korlibs.math.interpolation.Easing
import korlibs.time.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

open class GenericContainer : Container() {
    companion object {
        const val SIZE_DEFAULT = 90
        const val INITIAL_SCALE_WITH_USER_INTERACTION = 1.1
        const val INITIAL_SCALE_WITHOUT_USER_INTERACTION = 0.5
    }

    private var tiltingCircle: Circle? = null
    /**
     * Reading this before `tilt` has assigned it throws `UninitializedPropertyAccessException`.
     */
    lateinit var animationJob: Job

    fun stopTilt(scene: GenericScene) {
        scene.launchImmediately {
            // The circle is detached only after the animation coroutine has finished cancelling.
            animationJob.cancelAndJoin()
            tiltingCircle?.removeFromParent()
        }
    }

    fun tilt(scene: GenericScene, userInteraction: Boolean, size: Int = SIZE_DEFAULT) {
        tiltingCircle =
            Circle(size.toDouble(), Colors[if (userInteraction) "#0070AB" else "#F5AA42"]).apply {
                // The circle is placed behind the container's other children
                this@GenericContainer.addChildAt(this, 0)
                // The starting scale is the same value each loop snaps back to: 1.1 with user
                // interaction, 0.5 without.
                scale =
                    if (userInteraction) INITIAL_SCALE_WITH_USER_INTERACTION else INITIAL_SCALE_WITHOUT_USER_INTERACTION
                centered
            }

        // Pulses the circle in a loop until stopTilt cancels the job
        animationJob = scene.launchAsap {
            // Each one-second cycle fades the circle in over 0.5 s, then shrinks it from 1.1 to
            // 0.5 over 0.5 s. It then hides the circle and restores scale 1.1 instantly.
            if (userInteraction) {
                animate(startImmediately = true) {
                    parallel {
                        sequence(looped = true) {
                            tiltingCircle?.let { show(it, 0.5.seconds) }
                            tiltingCircle?.let { scaleTo(it, 0.5, 0.5, 0.5.seconds) }
                            tiltingCircle?.let { hide(it, 0.seconds, Easing.EASE_OUT_QUAD) }
                            tiltingCircle?.let {
                                scaleTo(
                                    it,
                                    INITIAL_SCALE_WITH_USER_INTERACTION,
                                    INITIAL_SCALE_WITH_USER_INTERACTION,
                                    0.seconds
                                )
                            }
                        }
                    }
                }
            } else {
                animate(startImmediately = true) {
                    parallel {
                        sequence(looped = true) {
                            // Each cycle grows the circle from 0.5 to 1.1 over 1 s and holds for
                            // 0.25 s. It then fades out with the default hide duration and
                            // instantly returns to scale 0.5, visible.
                            tiltingCircle?.let { scaleTo(it, 1.1, 1.1, 1.seconds) }
                            wait(0.25.seconds)
                            tiltingCircle?.let { hide(it, easing = Easing.EASE_IN_QUAD) }
                            tiltingCircle?.let { scaleTo(it, 0.5, 0.5, 0.seconds) }
                            tiltingCircle?.let { show(it, 0.seconds) }
                        }
                    }
                }
            }
        }
    }
}
