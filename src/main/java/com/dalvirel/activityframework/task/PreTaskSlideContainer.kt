/*
 * Holds a slide view with its timing in milliseconds and a sound id.
 */
package com.dalvirel.activityframework.task

import android.widget.RelativeLayout

class PreTaskSlideContainer(
    var slideView: RelativeLayout,
    var millisBeforeAnimation: Int,
    var millisLengthShown: Int,
    var soundId: Int
) {
    fun animateSlide() {
    }
}
