/*
 * A button whose performClick still runs the normal click handling through super but always
 * reports false to its caller.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class SwipeButton(context: Context?, attrs: AttributeSet?) : AppCompatButton(context!!, attrs) {
    override fun performClick(): Boolean {
        super.performClick()
        return false
    }
}
