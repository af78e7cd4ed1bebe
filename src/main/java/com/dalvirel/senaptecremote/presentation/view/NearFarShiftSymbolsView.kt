/*
 * Shows three OptotypeView children side by side and sets what each one draws. After inflation,
 * initSubviews must run first to bind the children. Until then, every other method does nothing,
 * because each call goes through a null-safe reference. setUnitSize places the children,
 * updateFrom or clear chooses their symbols, and setSymbolColor passes a color resource id on to
 * each of them.
 */
package com.dalvirel.senaptecremote.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dalvirel.senaptecremote.R
import com.dalvirel.senaptecremote.constant.nfs.NearFarShiftAttemptParams
import com.dalvirel.senaptecremote.constant.nfs.Optotype

class NearFarShiftSymbolsView: RelativeLayout {
    var optotypeView1: OptotypeView? = null
    var optotypeView2: OptotypeView? = null
    var optotypeView3: OptotypeView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        setWillNotDraw(false)
    }

    fun initSubviews() {
        optotypeView1 = findViewById(R.id.optotypeView1)
        optotypeView1?.setWillNotDraw(false)
        optotypeView2 = findViewById(R.id.optotypeView2)
        optotypeView2?.setWillNotDraw(false)
        optotypeView3 = findViewById(R.id.optotypeView3)
        optotypeView3?.setWillNotDraw(false)
    }

    /**
     * Takes the first three entries in order, one per child; a shorter array blanks all three, and
     * entries past the third are ignored.
     */
    fun updateFrom(params: Array<NearFarShiftAttemptParams>) {
        if (params.size < 3) {
            clear()
            return
        }

        val views = arrayOf(optotypeView1, optotypeView2, optotypeView3)
        for (i in 0..2) {
            views[i]?.setOptotype(params[i].optotype)
            views[i]?.setDirection(params[i].direction)
        }
    }

    fun clear() {
        // optotype 0 leaves the view blank
        optotypeView1?.setOptotype(Optotype.None)
        optotypeView2?.setOptotype(Optotype.None)
        optotypeView3?.setOptotype(Optotype.None)
    }

    /**
     * Makes each child a square unitSize*5 dp on a side, spaced 2 dp apart, so the middle one is
     * centered in a 188 by 60 dp area. Example at density 2 with unitSize 4: side 40 px, y = 60 -
     * 20 = 40, and x starts at 188 - 20 - 4 - 40 = 124. The children sit at 124, 168 and 212, and
     * the middle one's center, 188, is half of 376.
     */
    fun setUnitSize(unitSize: Int) {
        val scale = resources.displayMetrics.density

        var innerUnitSize = (unitSize.toFloat() * 5 * scale).toInt()
        val views = arrayOf(optotypeView1, optotypeView2, optotypeView3)
        val y = (60 * scale).toInt() / 2 - innerUnitSize / 2
        var x = (188 * scale).toInt() / 2 - innerUnitSize / 2 - (2 * scale).toInt() - innerUnitSize
        val gap = (2 * scale).toInt()
        for (i in 0..2) {
            views[i]?.translationX = x.toFloat()
            views[i]?.translationY = y.toFloat()
            views[i]?.layoutParams = LayoutParams(innerUnitSize, innerUnitSize)
            x += innerUnitSize + gap
        }
    }

    fun setSymbolColor(color: Int) {
        optotypeView1?.setShapeColor(color)
        optotypeView2?.setShapeColor(color)
        optotypeView3?.setShapeColor(color)
    }
}
