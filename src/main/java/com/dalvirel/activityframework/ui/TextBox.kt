/*
 * Draws a rounded box centered on (x, y) around one line of text, with optional back and forward
 * step buttons under the text. All views are built inside scene.async, which loads the font and
 * images, measures the text and then sizes the background to fit. Clicks on the buttons go to
 * stepListener.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.constant.StepDirection
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.FontLoader
import com.dalvirel.activityframework.util.ImageLoader
import korlibs.image.vector.EmptyShape
import korlibs.image.vector.ShapeBuilder
import korlibs.io.async.async
import korlibs.korge.input.onClick
import korlibs.korge.view.Container
import korlibs.korge.view.Graphics
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.Image
import korlibs.korge.view.Text
import korlibs.korge.view.addTo
import korlibs.korge.view.size
import korlibs.korge.view.text
import korlibs.korge.view.xy
import korlibs.math.geom.Anchor2D

class TextBox(
	private val scene: GenericScene,
	text: String,
	textSize: Double = 40.0,
	width: Double? = null,
	height: Double? = null,
	x: Double,
	y: Double,
    stepBackEnabled: Boolean = false,
    stepForwardEnabled: Boolean = false,
) : Container() {

	companion object
	{
        // Added to the measured text size when no width or height is given, so 30 per side.
        private const val sidesMargin = 60
        private const val stepButtonsAreaHeight = 50
        private const val stepButtonsSize = 40
	}

	private val fillColor = scene.config.theme.boxBackgroundColor
    private val stepsEnabled = stepBackEnabled || stepForwardEnabled
    /**
     * This and the next value stay zero when neither button is enabled, so the layout below gets
     * no extra area and no shift.
     */
    private val stepsAreaHeight = if (stepsEnabled) stepButtonsAreaHeight else 0
    private val stepsButtonsSize = if (stepsEnabled) stepButtonsSize else 0
	/**
	 * Set only inside the async block in init, so reading it before that block runs throws.
	 */
	lateinit var textView: Text

    /**
     * Called with the clicked button's direction. While it is null, clicks do nothing.
     */
    var stepListener: ((StepDirection) -> Unit)? = null

	init
	{
		scene.async {
			val imageLoader = scene.injector.get<ImageLoader>()
			val font = scene.injector.get<FontLoader>().get(FontLoader.Font.NORMAL_FONT)
			val graphics = Graphics(EmptyShape, GraphicsRenderer.SYSTEM).addTo(this@TextBox)
			val builder = ShapeBuilder(null, null)
			textView = this@TextBox.text(text)
			textView.font = font
			textView.color = scene.config.theme.boxTextColor
			textView.textSize = textSize
			val textWidth = textView.width
			val textHeight = textView.height

			this@TextBox.xy(x, y)
			textView.xy(-textWidth/2, -textHeight/2)

			// Example: text 200 by 40 with steps enabled gives a box 260 wide and 40 + 60 + 50 =
			// 150 high.
			val assignedWidth = width ?: (sidesMargin + textWidth)
			val assignedHeight = height ?: (sidesMargin + textHeight + stepsAreaHeight)

			builder.beginPath()
			// The top moves down by half a button size, 20, so in that example the box spans y -55
			// to 95 and the text spans -20 to 20.
			builder.roundRect(
				-assignedWidth/2,
				-assignedHeight/2 + if (stepsEnabled) stepsButtonsSize / 2 else 0,
				assignedWidth,
				assignedHeight,
				15.0,
				15.0
			)
			builder.fill(fillColor)

            if (stepsEnabled) {
                // In the example, this puts the buttons at y 40 to 80, inside the box.
                val buttonsY = textView.y + textHeight + stepsButtonsSize / 2
                var buttonBackX = -stepsButtonsSize / 2.0
                var buttonForwardX = -stepsButtonsSize / 2.0
                // With both buttons, each moves about 26.7 sideways: back spans x -46.7 to -6.7
                // and forward spans 6.7 to 46.7, centered on the origin.
                if (stepBackEnabled && stepForwardEnabled) {
                    buttonBackX -= stepsButtonsSize / 1.5
                    buttonForwardX += stepsButtonsSize / 1.5
                }

                if (stepBackEnabled) {
                    Image(imageLoader.get(ImageLoader.ImageType.TUTORIAL_STEP_BACK), Anchor2D.TOP_LEFT)
                        .addTo(this@TextBox)
                        .size(stepsButtonsSize, stepsButtonsSize)
                        .xy(buttonBackX, buttonsY)
                        .onClick { stepListener?.invoke(StepDirection.BACK) }
                }

                if (stepForwardEnabled) {
                    Image(imageLoader.get(ImageLoader.ImageType.TUTORIAL_STEP_FORWARD), Anchor2D.TOP_LEFT)
                        .addTo(this@TextBox)
                        .size(stepsButtonsSize, stepsButtonsSize)
                        .xy(buttonForwardX, buttonsY)
                        .onClick { stepListener?.invoke(StepDirection.FORWARD) }
                }
            }

			graphics.shape = builder.buildShape()
			graphics.redrawIfRequired()
			graphics
		}
	}
}
