/*
 * Shows the closing tutorial message in a clickable text box with a start button below it.
 * Clicking either one calls the scene's continueToTool. stop removes both views from their parent,
 * and it needs runImpl to have run first because the lateinit fields are only set there.
 */
package com.dalvirel.activityframework.tool.pt.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.ui.TutorialStartToolButton
import korlibs.korge.input.onClick
import korlibs.korge.view.View

class ToolTutorialStepLastMessage(private val scene: GenericTutorial) : AbstractToolTutorialStep() {

    private lateinit var descriptionTextBox: View
    private lateinit var button: View

    override fun runImpl(callback: () -> Unit) {
        // The text view is moved 60 units up inside the box, and a click anywhere on the box also
        // continues to the tool.
        descriptionTextBox = TextBox(
            scene,
            "TRY TO MATCH AS MANY\n" +
                "  TARGETS AS YOU CAN" ,
            40.0,
            500.0,
            280.0,
            960.0,
            540.0
        ).apply { textView.y -= 60 }.also { it.onClick { scene.continueToTool() } }

        scene.sceneContainer.addChild(descriptionTextBox)

        button = TutorialStartToolButton(scene).apply {
            // This centres the button on x = 960, so a button 300 wide sits at x = 810.
            x = 960.0 - (width / 2)
            y = 580.0
        }.also { it.onClick { scene.continueToTool() } }
        scene.sceneContainer.addChild(button)
    }

    override fun stop() {
        descriptionTextBox.removeFromParent()
        button.removeFromParent()
    }
}
