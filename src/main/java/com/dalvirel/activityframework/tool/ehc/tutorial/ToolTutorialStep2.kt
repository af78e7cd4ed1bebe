/*
 * Shows the 30-second instructions in a box with a start button below it. Clicking the button
 * calls continueToTool, and clicking the box ends the tutorial as not cancelled. stop removes both
 * views, so it relies on runImpl having assigned them.
 */
package com.dalvirel.activityframework.tool.ehc.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.ui.TutorialStartToolButton
import korlibs.korge.input.mouse
import korlibs.korge.view.View

class ToolTutorialStep2(private val scene: GenericTutorial) : AbstractToolTutorialStep() {
    private lateinit var descriptionTextBox: View
    private lateinit var button: View

    override fun runImpl(callback: () -> Unit) {
        descriptionTextBox = TextBox(
            scene = scene,
            text = " TOUCH AS MANY TARGETS\nAS POSSIBLE IN 30 SECONDS",
            x = 960.0,
            y = 540.0,
            width = 600.0,
            height = 260.0,
        ).also {
            // The text inside the box is raised by 50 units so the button can sit below it.
            it.textView.y -= 50
        }

        scene.sceneContainer.addChild(descriptionTextBox)

        button = TutorialStartToolButton(scene).apply {
            // The button is centered on x = 960 using its own width; for example, a width of 300
            // gives x = 810.
            x = 960.0 - width/2
            y = 560.0
            bviewAll.forEach {
                it.mouse {
                    click {
                        // The label picks the step's scene, not any member of the button that
                        // apply makes the receiver.
                        this@ToolTutorialStep2.scene.continueToTool()
                    }
                }
            }
        }

        scene.sceneContainer.addChild(button)

        descriptionTextBox.bviewAll.forEach {
            it.mouse {
                click {
                    scene.finishTutorial(cancelled = false)
                }
            }
        }
    }

    /**
     * Both lateinit views must already be set by runImpl, or reading them throws.
     */
    override fun stop() {
        descriptionTextBox.removeFromParent()
        button.removeFromParent()
    }
}
