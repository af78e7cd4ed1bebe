/*
 * Lays out three OptotypeView children side by side and pushes shared settings into them.
 * initSubviews must run before any other method, because every other method dereferences the child
 * fields with !!. setUnitSize fixes the children's size and position. updateFrom copies the first
 * three attempt parameters into them. The color setters hand one color resource id to all three,
 * and each child resolves it when it draws.
 */
package com.dalvirel.activityframework.tool.tools.nfs

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R

class NearFarShiftSymbolsView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    var optotypeView1: OptotypeView? = null
    var optotypeView2: OptotypeView? = null
    var optotypeView3: OptotypeView? = null

    init {
        setWillNotDraw(false)
    }

    fun initSubviews() {
        optotypeView1 = OptotypeView(context, null)
        addView(optotypeView1)
        optotypeView1!!.setWillNotDraw(false)

        optotypeView2 = OptotypeView(context, null)
        addView(optotypeView2)
        optotypeView2!!.setWillNotDraw(false)

        optotypeView3 = OptotypeView(context, null)
        addView(optotypeView3)
        optotypeView3!!.setWillNotDraw(false)
    }

    /**
     * Fewer than three entries blanks all three symbols. Entries past the third are ignored, and
     * only optotype and direction are copied.
     */
    fun updateFrom(params: List<NearFarShiftAttemptParams>) {
        if (params.size < 3) {
            clear()
            return
        }

        val optotypeViews = arrayOf(optotypeView1, optotypeView2, optotypeView3)
        for (i in optotypeViews.indices) {
            optotypeViews[i]!!.setOptotype(params[i].optotype)
            optotypeViews[i]!!.setDirection(params[i].direction)
        }
    }

    fun clear() {
        optotypeView1!!.setOptotype(Optotype.None)
        optotypeView2!!.setOptotype(Optotype.None)
        optotypeView3!!.setOptotype(Optotype.None)
    }

    /**
     * Each view is 5 units scaled by density, and the row is centered on a 698 by 230 dp area with
     * the middle view centered. Example: unitSize 2 and density 2 give size 20 and y = 460/2 - 10
     * = 220. x starts at 698 - 10 - 4 - 20 = 664, then moves to 688 and 712.
     */
    fun setUnitSize(unitSize: Int) {
        val distance = 5
        val density = resources.displayMetrics.density
        val size = (distance * unitSize * density).toInt()
        val y = (230 * density).toInt() / 2 - size / 2
        val padding = 2
        var x = (698 * density).toInt() / 2 - size / 2 - (padding * density).toInt() - size

        val optotypeViews = arrayOf(optotypeView1, optotypeView2, optotypeView3)
        for (i in optotypeViews.indices) {
            optotypeViews[i]!!.setTranslationX(x.toFloat())
            optotypeViews[i]!!.setTranslationY(y.toFloat())
            optotypeViews[i]!!.layoutParams = RelativeLayout.LayoutParams(size, size)
            x += size + (padding * density).toInt()
        }
    }

    /**
     * Takes a color resource id, not an ARGB value, since OptotypeView passes it to
     * resources.getColor.
     */
    fun setSymbolColor(color: Int) {
        optotypeView1!!.setShapeColor(color)
        optotypeView2!!.setShapeColor(color)
        optotypeView3!!.setShapeColor(color)
    }

    /**
     * Any contrast that is not a multiple of ten from 10 to 100 falls back to contrast_100.
     */
    fun setColorForContrast(contrast: Int) {
        var color = R.color.contrast_100
        when (contrast) {
            10 -> color = R.color.contrast_10
            20 -> color = R.color.contrast_20
            30 -> color = R.color.contrast_30
            40 -> color = R.color.contrast_40
            50 -> color = R.color.contrast_50
            60 -> color = R.color.contrast_60
            70 -> color = R.color.contrast_70
            80 -> color = R.color.contrast_80
            90 -> color = R.color.contrast_90
            100 -> color = R.color.contrast_100
        }
        setSymbolColor(color)
    }
}
