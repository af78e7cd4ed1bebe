@file:JvmName("UIExtKt")

package com.dalvirel.activityframework.extension

import korlibs.io.async.launchAsap
import korlibs.io.async.launchImmediately
import korlibs.korge.animate.animate
import korlibs.korge.scene.SceneContainer
import korlibs.korge.view.View
import korlibs.korge.view.alpha
import kotlinx.coroutines.delay

fun <T : View> T.startAlphaEffectAppear(sceneContainer: SceneContainer, delay: Long = 0L) {
    sceneContainer.launchImmediately {
        delay(delay)
        // Steps of 0.05 every 25 ms take about 500 ms from alpha 0; it does nothing if alpha is
        // already 1.0 or more.
        while (this@startAlphaEffectAppear.alpha < 1.0) {
            delay(25L)
            this@startAlphaEffectAppear.alpha += 0.05
        }
    }
}

fun <T : View> T.fadeOut(sceneContainer: SceneContainer, delay: Float = 2f) {
    sceneContainer.launchAsap {
        animate(completeOnCancel = true) {
            parallel {
                sequence(looped = true) {
                    // Animates toward alpha 0.2, not zero, so the view stays faintly visible.
                    this@fadeOut.alpha(0.2f)
                }
            }
        }
    }
}
