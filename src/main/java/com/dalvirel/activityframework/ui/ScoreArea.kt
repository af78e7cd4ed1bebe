/*
 * Draws a score panel as a translucent rounded rectangle with two lines of text centred over it,
 * placed at a fixed position. The constructor creates both texts empty, then a scene coroutine
 * draws the background, picks a bold font and attaches the texts. setValues changes either line's
 * text and size and centres it again. The coroutine also re-centres both texts after setting the
 * font, so values set before it runs are laid out again.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.model.ActivityTheme
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.FontLoader
import com.dalvirel.activityframework.util.isChinese

import korlibs.image.color.Colors
import korlibs.image.font.Font
import korlibs.image.vector.EmptyShape
import korlibs.image.vector.ShapeBuilder
import korlibs.io.async.async
import korlibs.korge.view.Container
import korlibs.korge.view.Graphics
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.Text
import korlibs.korge.view.addTo
import korlibs.korge.view.xy

import kotlin.math.abs

/**
 * Example how to display two texts of different sizes.
 */
class ScoreArea(val scene: GenericScene, theme: ActivityTheme) : Container(false) {
    private var textTop: Text
    private var textBottom: Text

    companion object {
        const val X = 880.0
        const val Y = -25.0
        const val WIDTH = 160.0
        const val HEIGHT = 120.0
    }

    init {
        textTop = Text("")
        textBottom = Text("")
        // The texts exist before this coroutine runs, so setValues can be called right after
        // construction.
        scene.async {
            val isChinese = isChinese()
            xy(X, Y)
            val s = Graphics(EmptyShape, renderer = GraphicsRenderer.SYSTEM).addTo(this@ScoreArea)
            val shape = ShapeBuilder(null, null)
            shape.fill(Colors["#28344B"]) {
                s.alpha = 0.8
                shape.roundRect(0.0, 0.0, WIDTH, HEIGHT, 30.0, 30.0)
            }
            // Paints the top abs(Y) = 25 units in the theme background colour over the upper
            // rounded corners.
            shape.fill(theme.backgroundColor) { shape.rect(0.0, 0.0, WIDTH, abs(Y)) }
            s.shape = shape.buildShape()
            s.redrawIfRequired()
            val loader = scene.injector.get(FontLoader::class)
            val font: Font
            if (isChinese) {
                font = loader.get(FontLoader.FontTTF.NOTO_SANS_SC_BOLD)
            } else {
                font = loader.get(FontLoader.Font.BOLD_FONT)
            }
            textTop.font = font
            textBottom.font = font
            // 80 and 60 are half of WIDTH and HEIGHT; for a text 40 wide, x = 80 - 20 = 60.
            textTop.x = 80.0 - textTop.width / 2
            textTop.y = 60.0 - textTop.height / 2 - 5
            textBottom.x = 80.0 - textBottom.width / 2
            textBottom.y = 60.0 - textBottom.height / 2 + 25
            this@ScoreArea.addChild(textTop)
            this@ScoreArea.addChild(textBottom)
        }
    }

    fun setValues(topValue: String? = null, topSize: Double? = null, bottomValue: String? = null, bottomSize: Double? = null) {
        // A line changes only when both its value and its size are given.
        if (topValue != null && topSize != null) {
            textTop.text = topValue
            textTop.textSize = topSize
            textTop.x = 80.0 - textTop.width / 2
            textTop.y = 60.0 - textTop.height / 2 - 5
        }
        if (bottomValue != null && bottomSize != null) {
            textBottom.text = bottomValue
            textBottom.textSize = bottomSize
            textBottom.x = 80.0 - textBottom.width / 2
            textBottom.y = 60.0 - textBottom.height / 2 + 25
        }
    }
}
