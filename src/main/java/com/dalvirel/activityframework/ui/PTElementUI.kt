/*
 * Shows a square image centred over a slightly larger bordered circle, with a second image that
 * can fade in to cover it, and on demand a coloured result disc with a "GREAT" or "WRONG" label.
 * The container and the cover image start fully transparent. Each fade runs as a coroutine on the
 * scene, stepping every 25 ms. removeResult needs a prior showResult, because the result views are
 * only set there.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.FontLoader

import korlibs.image.bitmap.Bitmap
import korlibs.image.color.Colors
import korlibs.io.async.launchImmediately
import korlibs.korge.view.Circle
import korlibs.korge.view.Image
import korlibs.korge.view.Text
import korlibs.korge.view.center
import korlibs.korge.view.circle
import korlibs.korge.view.image
import korlibs.korge.view.size
import korlibs.korge.view.text
import korlibs.korge.view.xy

import kotlinx.coroutines.delay

class PTElementUI(
    private val scene: GenericScene,
    imageBitmap: Bitmap,
    hideImageBitmap: Bitmap,
    private val sizeParam: Double = SIZE_DEFAULT
    ): GenericContainer() {
    companion object {
        const val SIZE_DEFAULT = 150.0
    }

    val circleInner: Circle
    private lateinit var circleResult: Circle
    private lateinit var resultTextView: Text
    var image: Image
    var hideImage: Image

    init {
        alpha = 0.0

        // "inner border" circle
        circleInner = circle(
            16.0,
            fill = scene.config.theme.toolPTBorderColor,
            stroke = Colors.WHITE,
            strokeThickness = 0.0
        ) {
            // The border circle is 12 larger than the image, leaving a 6-unit ring on each side;
            // center() puts every child's middle on the container origin.
            size(sizeParam + 12.0, sizeParam + 12.0)
            center()
        }

        image = image(imageBitmap) {
            size(sizeParam, sizeParam)
            center()
        }
        hideImage = image(hideImageBitmap) {
            size(sizeParam, sizeParam)
            center()
            alpha = 0.0
        }
    }

    fun startHiding () {
        scene.launchImmediately {
            // From alpha 0 in steps of 0.05 this takes about 21 ticks (about 0.5 s); the border's
            // alpha falls by 0.25 per tick, reaching 0 after four.
            while (hideImage.alpha <= 1.0) {
                delay(25L)
                hideImage.alpha = hideImage.alpha + 0.05
                circleInner.alpha = circleInner.alpha - 0.25
            }
        }
    }

    fun unhide () {
        scene.launchImmediately {
            // Steps of 0.1 bring alpha from 1 to below 0 in about 11 ticks.
            while (hideImage.alpha >= 0.0) {
                delay(25L)
                hideImage.alpha = hideImage.alpha - 0.1
                circleInner.alpha = circleInner.alpha + 0.1
            }
        }
    }

    fun removeResult () {
        // Throws if called before showResult, since both properties are lateinit.
        circleResult.removeFromParent()
        resultTextView.removeFromParent()
    }

    suspend fun showResult (valid: Boolean) {
        val resultColor = Colors[if (valid) "#27CC59" else "#FF0024"]
        circleResult = Circle(105.0, resultColor)

        with(circleResult) {
            // Offsetting by the radius puts the disc's centre (radius 105) on the origin shared
            // with the centred images.
            xy(-radius, -radius)
            // placed behind the other children
            this@PTElementUI.addChildAt(this, 0)
            alpha = 0.0
        }

        val font: FontLoader = scene.injector.get()

        resultTextView = text(if (valid) "GREAT" else "WRONG")

        with(resultTextView) {
            color = resultColor
            textSize = 40.0
            // Centres the label horizontally under the disc, with its top just below the disc's
            // bottom edge.
            xy(
                circleResult.x + circleResult.width / 2 - width / 2,
                circleResult.y + circleResult.height * 1.1
            )
        }


        unhide()

        scene.launchImmediately {
            // Holding a local reference keeps this fade on this disc even if a later showResult
            // replaces circleResult.
            val fadingCircle = circleResult
            while (fadingCircle.alpha <= 1.0) {
                delay(25L)
                fadingCircle.alpha += 0.05
            }
        }
    }
}
