/*
 * Shows a calibration step on the 1920x1080 virtual canvas: a bold instruction centred on screen
 * and a next button below it. The text and the button are built in a coroutine on the scene, so
 * the container is still empty when the constructor returns. Every click on the button calls the
 * callback.
 */
package com.dalvirel.activityframework.tool.bb

import com.dalvirel.activityframework.model.ActivityTheme
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.ui.TutorialNextButton
import com.dalvirel.activityframework.util.FontLoader

import korlibs.image.text.TextAlignment
import korlibs.io.async.async
import korlibs.korge.input.onClick
import korlibs.korge.view.Container
import korlibs.korge.view.Text
import korlibs.korge.view.addTo
import korlibs.korge.view.xy

class CalibrationScreen1(scene: GenericScene, theme:ActivityTheme, callback:() -> Unit): Container() {
    
    init{
        // The coroutine is needed because the FontLoader is fetched from the scene's injector.
        scene.async {
            val f = scene.injector.get<FontLoader>()
            val c = theme.backButtonTextColor
            val txt1 = Text(text = "PLEASE STEP OFF THE BALANCE BOARD", textSize = 70.0, color=c, font = f.get(FontLoader.Font.BOLD_FONT), alignment = TextAlignment.TOP_LEFT).addTo(this@CalibrationScreen1)
            // Centring example: text 1000 wide and 80 high is placed at x = 960 - 500 = 460 and y
            // = 540 - 40 = 500.
            txt1.xy(1920/2 - txt1.width/2, 1080/2 - txt1.height/2)
            
             val b = TutorialNextButton(scene, theme)
            b.x = 1920/2 - b.width/2
            // A fixed y of 700 keeps the button below the text, which is centred near y 540.
            b.y = 700.0

            b.onClick {
                callback.invoke()
            }

            this@CalibrationScreen1.addChild(b)
        }
    }
    
}
