/*
 * Shows the targets split into GO and NO GO columns, then waits for a continue click before
 * reporting back through the callback; when the presentation is disabled, it reports back at once.
 * startPresentation uses countingDown to refuse a second start, clears old children, draws the
 * columns with doLayout and drawTargets, and adds the button with showContinueButton. The button's
 * shape appears at once. Its label and click handlers are added later, after the font and string
 * load. A click clears countingDown, hides the screen and invokes the callback.
 */
package com.dalvirel.activityframework.tool.ri

import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.continue_
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.util.FontLoader
import com.dalvirel.activityframework.util.isChinese
import korlibs.image.color.Colors
import korlibs.io.async.async
import korlibs.korge.input.mouse
import korlibs.korge.view.Container
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.Image
import korlibs.korge.view.Text
import korlibs.korge.view.addTo
import korlibs.korge.view.graphics
import korlibs.korge.view.size
import korlibs.korge.view.xy
import korlibs.math.geom.Anchor2D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

class TargetsPresentationScreen(private val scene: Scene,
                                private val callback: (TargetsPresentationScreen) -> Unit): Container() {

    private var continueButton: Container? = null
    /**
     * True from the start of a presentation until continue is clicked; while it is true,
     * startPresentation returns without doing anything.
     */
    private var countingDown = false

    init {
        // Hidden until an enabled presentation starts.
        this.visible = false
    }

    fun startPresentation(seconds: Int, targetsPresentationEnabled: Boolean, targets: List<Target>) {
        if (countingDown) {
            return
        }
        if (targetsPresentationEnabled) {
            countingDown = true
            visible = true
            // A restart presents again; the earlier presentation's views and button go first.
            removeChildren()
            doLayout(targets)
            showContinueButton()
        } else {
            // When disabled, the screen stays hidden and countingDown stays false, so a later
            // start can still present.
            callback.invoke(this)
        }

    }

    private fun showContinueButton() {
        // Puts the 150 by 50 button 18 units in from the bottom-right corner; a virtual width of
        // 1280 gives x = 1112.
        val x: Double = (scene.views.virtualWidth - 150 - 18).toDouble()
        val y: Double = (scene.views.virtualHeight - 50 - 18).toDouble()

        val buttonContainer = Container()
        buttonContainer.xy(x, y)
        buttonContainer.graphics(renderer = GraphicsRenderer.SYSTEM) {
            val color = Colors["#1A78B9"]
            fill(color) {
                // A radius of 25, half the height, rounds the ends fully.
                roundRect(0.0, 0.0, 150.0, 50.0, 50 * 0.5)
            }
        }
        continueButton = buttonContainer
        // The font and string are fetched off the main thread. Until this coroutine finishes, the
        // button has no label and no click handler.
        CoroutineScope(Dispatchers.IO).launch {
            val isChinese = isChinese()
            val fontLoader = scene.injector.get<FontLoader>()
            val font = if (isChinese) fontLoader[FontLoader.FontTTF.NOTO_SANS_SC_BOLD] else fontLoader[FontLoader.Font.BOLD_FONT]
            val buttonText = getString(Res.string.continue_)

            withContext(Dispatchers.Main) {
                val text = Text(buttonText, font = font, textSize = 30.0)
                text.addTo(buttonContainer)
                // Centers the label in the 150 by 50 box using its measured bounds.
                text.xy((150 - text.textBounds.width) / 2, (50 - text.textBounds.height) / 2)

                // Each view listed by bviewAll gets the same handler, so a click on the shape or
                // on the label finishes the presentation.
                buttonContainer.bviewAll.forEach { view ->
                    view.mouse.click {
                        countingDown = false
                        visible = false
                        callback.invoke(this@TargetsPresentationScreen)
                    }
                }
            }
        }
        // Added right away, so the shape appears before its label.
        addChild(buttonContainer)
    }


    private fun doLayout(targets: List<Target>) {
        val buttonHeight = 40.0
        val buttonWidth = 120.0

        // Drawing waits on the font lookup, so the columns can appear after the button.
        scene.async {
            val fontLoader = scene.injector.get<FontLoader>()
            val font = fontLoader[FontLoader.Font.BOLD_FONT]

            graphics(renderer = GraphicsRenderer.SYSTEM) {
                // GO
                fill(Colors["#575E67"]) {
                    roundRect(755.0 + 5, 290.0 + 5, buttonWidth, buttonHeight, 30.0, 30.0)

                    Text("GO", font = font, textSize = 30.0).addTo(this@TargetsPresentationScreen).xy(
                        800.0,
                        300.0
                    )
                    // The two filters split targets on isGo, so each target lands in exactly one
                    // column.
                    val goTargets = targets.filter { it.isGo }
                    drawTargets(buttonHeight, buttonWidth, this@TargetsPresentationScreen, 745.0, 310.0, goTargets, 3)
                }

                // NO GO
                fill(Colors["#575E67"]) {
                    roundRect(1040.0 + 5, 290.0 + 5, buttonWidth, buttonHeight, 30.0, 30.0)

                    Text("NO GO", font = font, textSize = 30.0).addTo(this@TargetsPresentationScreen).xy(
                        1065.0,
                        300.0
                    )
                    val noGoTargets = targets.filter { !it.isGo }
                    drawTargets(buttonHeight, buttonWidth, this@TargetsPresentationScreen, 1070.0, 310.0, noGoTargets, 3)
                }
            }
        }
    }

    // Places the target images in rows of numColumns below the title box; the last, partial row is centered.
    private fun drawTargets(
        buttonHeight: Double, buttonWidth: Double, container: Container,
        insetSmall: Double, y: Double,
        goTargets: List<Target>, numColumns: Int
    ) {
        // The first row sits two title heights below y; with y = 310 it starts at 390.
        var targetOrigin = y + 2 * buttonHeight
        val xMargin = 30.0
        val chunksOfTargets = goTargets.toMutableList()
        // With 7 targets and 3 columns there are 2 full rows and a remainder of 1.
        val rows = chunksOfTargets.size / numColumns
        val remainder = chunksOfTargets.size % numColumns
        val iterator = chunksOfTargets.iterator()
        val diameterSmall = 60.0f
        val cellWidth = diameterSmall + xMargin
        // For full rows the offset is (120 - (60*3 + 90)) / 2 = -75, so an inset of 745 starts the
        // row at 670.
        if (rows >= 1) {
            (1..rows).forEach { _ ->
                var x = insetSmall + (buttonWidth - (diameterSmall * numColumns + cellWidth)) / 2
                (1..numColumns).forEach { _ ->
                    val target = iterator.next()
                    // A target with no image leaves its cell empty but still advances x.
                    target.image?.let {
                        val image = Image(it, Anchor2D.TOP_LEFT).apply { addTo(container) }
                        image.xy(x, targetOrigin)
                        image.size(60.0, 60.0)
                    }
                    x += cellWidth
                }
                // Rows are spaced by cellWidth, 90 units.
                targetOrigin += cellWidth
            }
        }
        if (remainder > 0) {
            // The partial row is centered on the title box's width; with 2 targets its width is
            // 150 and x = inset - 15, and with 1 target x = inset + 30.
            var x = insetSmall + (buttonWidth - (remainder * diameterSmall + (xMargin * (remainder - 1)))) / 2
            (1..remainder).forEach { _ ->
                val target = iterator.next()
                target.image?.let {
                    val image = Image(it, Anchor2D.TOP_LEFT).apply { addTo(container) }
                    image.xy(x, targetOrigin)
                    image.size(60.0, 60.0)
                }
                x += cellWidth
            }
        }

    }


}
