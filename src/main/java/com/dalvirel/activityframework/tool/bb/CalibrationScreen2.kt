/*
 * Shows the second calibration step on the 1920x1080 virtual canvas: a bold instruction centred on
 * screen and a next button at y 700. Both are built in a coroutine on the scene. The text colour
 * and the button's theme come from scene.config.theme. Each click on the button calls the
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

class CalibrationScreen2(scene: GenericScene, theme:ActivityTheme,callback:() -> Unit): Container() {
    
    init{
        scene.async {
            val f = scene.injector.get<FontLoader>()
            // Uses boxTextColor, while the first calibration screen uses backButtonTextColor.
            val t = scene.config.theme.boxTextColor
            val txt1 = Text(text = "PLEASE CENTER YOURSELF ON THE BALANCE BOARD", textSize = 70.0, color=t, font = f.get(FontLoader.Font.BOLD_FONT), alignment = TextAlignment.TOP_LEFT).addTo(this@CalibrationScreen2)
            txt1.xy(1920/2 - txt1.width/2, 1080/2 - txt1.height/2)
            
            val b = TutorialNextButton(scene, scene.config.theme)
            // The button is centred using its own width; a width of 300 gives x = 960 - 150 = 810.
            b.x = 1920/2 - b.width/2
            b.y = 700.0
            
            b.onClick {
                callback.invoke()
            }
            
            // The button is added after the text, so it draws on top wherever the two overlap.
            this@CalibrationScreen2.addChild(b)
        }
    }
    
}
