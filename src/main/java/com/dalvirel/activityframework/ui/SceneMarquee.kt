/*
 * Draws a 5-pixel frame around a 1920 by 1080 area from four solid strips in one shared color.
 */
package com.dalvirel.activityframework.ui

import korlibs.image.color.RGBA
import korlibs.korge.view.Container
import korlibs.korge.view.SolidRect
import korlibs.korge.view.addTo
import korlibs.math.geom.Size2D

class SceneMarquee: Container() {

    companion object {
        private val bordersColor = RGBA.float(0.8f, 0.5f, 0.3f, 1.0f)
    }

    init {
        this.apply {
            SolidRect(Size2D(5, 1080), bordersColor)
                .addTo(this)
            // The right and bottom strips are shifted by their thickness, to 1915 and 1075, so
            // they end flush with the edges.
            SolidRect(Size2D(5, 1080), bordersColor)
                .addTo(this).x = 1920.0 - 5.0
            SolidRect(Size2D(1920, 5), bordersColor)
                .addTo(this)
            SolidRect(Size2D(1920, 5), bordersColor)
                .addTo(this).y = 1080.0 - 5.0
        }
    }
}
