/*
 * Keeps a list of views added on top of this FrameLayout so they can be removed together.
 * addViewGroup and the one-argument addView record each new child in popupList. removeView drops a
 * single view from both the list and the layout. dismissAll empties the list and takes every
 * recorded view out of the layout.
 */
package com.dalvirel.activityframework.task

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class KHOverlayFrameLayout : FrameLayout {

    /**
     * Holds the children added through addViewGroup or addView(View), in the order they were
     * added. Views added through other addView overloads are not recorded here.
     */
    private val popupList = ArrayList<View>()
    private val _context: Context

    constructor(context: Context) : super(context) {
        _context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        _context = context
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        _context = context
    }

    /**
     * Inflates viewId with no parent, so its root gets match-parent params shifted by the left and
     * top margins. For example, left 40 and top 100 place the overlay 40px right and 100px down.
     * Returns the inflated root.
     */
    fun addViewGroup(viewId: Int, left: Int, top: Int): View {
        val child = LayoutInflater.from(_context).inflate(viewId, null) as ViewGroup
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.setMargins(left, top, 0, 0)
        child.layoutParams = params
        // This two-argument overload is not overridden here, so the child is recorded in popupList
        // only once, on the next line.
        this.addView(child, params)
        popupList.add(child)
        return child
    }

    override fun addView(v: View) {
        super.addView(v)
        popupList.add(v)
    }

    @Synchronized
    fun dismissAll() {
        try {
            while (popupList.isNotEmpty()) {
                // Views are taken from the front of the list, in the order they were added.
                // super.removeView is called so the overridden removeView does not touch popupList
                // again.
                val view = popupList.removeAt(0)
                super.removeView(view)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun removeView(view: View) {
        popupList.remove(view)
        super.removeView(view)
    }
}
