/*
 * Animates a view to full opacity; a hidden view starts transparent, a visible one from its
 * current alpha.
 */
package com.dalvirel.activityframework.util

import android.view.View

fun fadeInView(view: View, duration: Long) {
    view.alpha = if (view.visibility == View.VISIBLE) view.alpha else 0f
    view.visibility = View.VISIBLE
    view.animate()
        .alpha(1f)
        .setDuration(duration)
        .start()
}
