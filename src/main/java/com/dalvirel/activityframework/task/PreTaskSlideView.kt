/*
 * A RelativeLayout whose content is the layout resource passed to its constructor. Each
 * constructor stores the id before calling init, which inflates that resource into this view.
 */
package com.dalvirel.activityframework.task

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

class PreTaskSlideView : RelativeLayout {

    private val mResource: Int

    constructor(context: Context, resource: Int) : super(context) {
        mResource = resource
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, resource: Int) : super(context, attrs) {
        mResource = resource
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, resource: Int) : super(context, attrs, defStyle) {
        mResource = resource
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated root as a child of this layout instead of returning
        // it detached.
        inflater.inflate(mResource, this, true)
    }
}
