/*
 * Extension helpers for KorGE views in a scene: a stepwise fade-in, a looped fade toward low
 * alpha, and a shortcut for adding text. Both animations run as coroutines launched on the given
 * SceneContainer.
 */
@file:JvmName("UIExtKt")

package com.dalvirel.activityframework.extension

import com.dalvirel.activityframework.tool.GenericScene
import korlibs.image.color.RGBA
import korlibs.image.font.Font
import korlibs.io.async.launchAsap
import korlibs.io.async.launchImmediately
import korlibs.korge.animate.animate
import korlibs.korge.scene.SceneContainer
import korlibs.korge.view.Text
import korlibs.korge.view.View
import korlibs.korge.view.alpha
import korlibs.korge.view.text
import kotlinx.coroutines.delay

fun <T : View> T.startAlphaEffectAppear(sceneContainer: SceneContainer, delay: Long = 0L) {
    sceneContainer.launchImmediately {
        delay(delay)
        // Alpha rises by 0.05 every 25 ms. From 0 this takes about 20 steps, roughly half a second
        // after the initial delay.
        while (this@startAlphaEffectAppear.alpha < 1.0) {
            delay(25L)
            this@startAlphaEffectAppear.alpha += 0.05
        }
    }
}

fun <T : View> T.fadeOut(sceneContainer: SceneContainer, delay: Float = 2f) {
    sceneContainer.launchAsap {
        // completeOnCancel jumps the animation to its end state if the coroutine is cancelled.
        animate(completeOnCancel = true) {
            parallel {
                sequence(looped = true) {
                    this@fadeOut.alpha(0.2f)
                }
            }
        }
    }
}

/**
 * Adds a line of text to the scene's container and returns it, for the caller to place and later remove.
 */
fun GenericScene.text(text: String, size: Double, color: RGBA, font: Font): Text =
    sceneContainer.text(text, size, color, font)
