/*
 * Holds the progress text view of the score-calculation overlay; it stays null until initSubviews
 * binds it after inflation.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvirel.activityframework.R

class LayoutLayerScoreCalc(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    var textViewProgress: TextView? = null

    fun initSubviews() {
        textViewProgress = findViewById(R.id.textViewProgress)
    }
}
