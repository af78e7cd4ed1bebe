/*
 * Draws a straight stroke from the view's centre to each stored end point, red for the branch
 * whose index equals errorBranchIndex and black for the rest. update replaces the whole list,
 * clear empties it, and hideBranchAt collapses one branch. Each of these calls invalidate so
 * onDraw repaints from the current list.
 */
package com.dalvirel.activityframework.tool.tools.pt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.dalvirel.activityframework.R

class PTBranchesView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val branchEndPoints: ArrayList<Point> = arrayListOf()
    /**
     * -1 matches no list index, so every branch draws black until a real index is set.
     */
    private var errorBranchIndex: Int = -1
    private val paint = Paint()
    private val path = Path()

    init {
        setWillNotDraw(false)
    }

    fun setErrorBranchIndex(errorBranchIndex: Int) {
        this.errorBranchIndex = errorBranchIndex
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until branchEndPoints.size) {
            paint.color = resources.getColor(if (i == errorBranchIndex) R.color.button_red else R.color.black)
            path.reset()
            path.moveTo(width / 2f, height / 2f)
            path.lineTo(branchEndPoints[i].x.toFloat(), branchEndPoints[i].y.toFloat())
            paint.strokeWidth = (4 * resources.displayMetrics.density)
            paint.style = Paint.Style.STROKE
            canvas.drawPath(path, paint)
        }
    }

    fun update(branchPoints: ArrayList<Point>?) {
        branchEndPoints.clear()
        // A null argument throws here, after the old points were already cleared.
        branchEndPoints.addAll(branchPoints!!)
        invalidate()
    }

    fun clear() {
        branchEndPoints.clear()
        invalidate()
    }

    fun hideBranchAt(index: Int) {
        // An index past the end changes nothing but still repaints.
        if (branchEndPoints.size <= index) {
            invalidate()
            return
        }
        // Moving the end point onto the centre draws a zero-length line, so the other branches
        // keep their indices.
        branchEndPoints[index] = Point(width / 2, height / 2)
        invalidate()
    }

}
