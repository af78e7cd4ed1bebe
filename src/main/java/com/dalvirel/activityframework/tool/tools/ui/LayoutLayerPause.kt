/*
 * Holds the pause overlay's resume, restart and main-menu buttons; each field stays null until
 * initSubviews binds it after inflation.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R

class LayoutLayerPause(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    var btnResume: RoundedButtonPauseMenu? = null
    var btnRestart: RoundedButtonPauseMenu? = null
    var btnMainMenu: RoundedButton? = null

    fun initSubviews() {
        btnResume = findViewById(R.id.btnResume)
        btnRestart = findViewById(R.id.btnRestart)
        btnMainMenu = findViewById(R.id.btnMainMenu)
    }
}
