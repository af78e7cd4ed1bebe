/*
 * Shows the closing tutorial message with a start button beneath it, and a click on either one
 * calls scene.continueToTool(). stop removes both views, so it must follow runImpl, because
 * reading the unset lateinit fields would throw.
 */
package com.dalvirel.activityframework.tool.sa.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.ui.TutorialStartToolButton
import korlibs.korge.input.onClick
import korlibs.korge.view.View

class ToolTutorialStep6(private val scene: GenericTutorial) : AbstractToolTutorialStep() {

    private lateinit var descriptionTextBox: View
    private lateinit var button: View

    override fun runImpl(callback: () -> Unit) {
        descriptionTextBox = TextBox(
            scene,
            "   DOING BOTH TASKS TOGETHER\nWILL GIVE YOU THE HIGHEST SCORE",
            40.0,
            770.0,
            340.0,
            960.0,
            540.0
        ).also { tb ->
            tb.textView.y -= 80
            tb.onClick {
                scene.continueToTool()
            }
        }

        scene.sceneContainer.addChild(descriptionTextBox)

        button = TutorialStartToolButton(scene).also {
            // Centres the button on x = 960; for example, a width of 300 gives x = 810.
            it.x = 960.0 - (it.width / 2)
            it.y = 580.0
            it.onClick {
                scene.continueToTool()
            }
        }
        scene.sceneContainer.addChild(button)
    }

    override fun stop() {
        descriptionTextBox.removeFromParent()
        button.removeFromParent()
    }
}
