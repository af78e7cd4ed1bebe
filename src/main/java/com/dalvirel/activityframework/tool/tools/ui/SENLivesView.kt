/*
 * Draws a pill-shaped background with a heart icon and three horizontal segments that turn from
 * green to grey according to failedLives. onDraw always paints the background first and then calls
 * the overridable drawImageAndLines, which subclasses replace to draw other content on the same
 * background. Both clear and setFailedLifes store the count and invalidate, so the next draw shows
 * it.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R

open class SENLivesView : RelativeLayout {
    var failedLives: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {

        // RelativeLayout is a ViewGroup, which skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
    }

    fun clear() {

        failedLives = 0

        this.invalidate()
    }

    fun setFailedLifes(failedLifes: Int) {

        failedLives = failedLifes

        this.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawFill(canvas)

        drawImageAndLines(canvas)
    }

    protected fun drawFill(canvas: Canvas) {

        val paint = Paint()
        paint.style = Paint.Style.FILL

        paint.color = resources.getColor(R.color.lives_bg)

        paint.isAntiAlias = true

        val w = width
        val h = height

        // Inset 1px on each side; a corner radius of half the smaller side (integer division)
        // gives fully rounded ends.
        val rect = RectF(1f, 1f, w - 1f, h - 1f)
        val corners = Math.min(w / 2, h / 2).toFloat()

        canvas.drawRoundRect(rect, corners, corners, paint)
    }

    protected open fun drawImageAndLines(canvas: Canvas) {

        val drawable = resources.getDrawable(R.drawable.icon_heart, null)
        val bitmap = RoundedButton.drawableToBitmap(drawable)

        val h = height

        val density = resources.displayMetrics.density
        val aspect = bitmap.width / bitmap.height.toFloat()

        // The icon is 14dp tall and keeps the bitmap's aspect ratio, so a 40x32 bitmap at density
        // 2 is drawn 35x28px.
        val image_h = 14 * density
        val pad_left = 9 * density
        val image_w = image_h * aspect

        val image_y = h / 2.0f - image_h / 2
        val image_x = pad_left

        val dst = RectF(image_x, image_y, image_x + image_w, image_y + image_h)
        canvas.drawBitmap(bitmap, null, dst, null)

        val color0 = resources.getColor(R.color.btn_green)
        val color1 = resources.getColor(R.color.dalvirel_gray_weighting)
        val pad_m = 1 * density
        val box_w = 55 * density
        val circle_pad = 9 * density

        val paint = Paint()
        paint.style = Paint.Style.FILL

        // three segments, greyed out from the right as lives are lost
        if (failedLives > 2) {
            paint.color = color1
        } else {
            paint.color = color0
        }

        paint.isAntiAlias = true
        val w = width
        val rect = RectF(dst.right + pad_left, h / 2f - circle_pad / 2, (dst.right + pad_left + box_w), h / 2f + circle_pad / 2)
        val corners = circle_pad / 2
        canvas.drawRoundRect(rect, corners, corners, paint)
        // Squares off the right end of the rounded first segment and extends it by 1dp.
        canvas.drawRect(dst.right + pad_left + box_w - corners, h / 2f - circle_pad / 2, dst.right + pad_left + box_w + pad_m, h / 2f + circle_pad / 2, paint)

        // Each segment starts circle_pad + box_w after the previous one, which leaves an 8dp gap
        // after the 1dp extension.
        val step = circle_pad + box_w
        val second_x = dst.right + pad_left + step
        val third_x = second_x + step

        if (failedLives > 1) {
            paint.color = color1
        } else {
            paint.color = color0
        }
        canvas.drawRect(second_x, h / 2f - circle_pad / 2, second_x + box_w, h / 2f + circle_pad / 2, paint)

        if (failedLives > 0) {
            paint.color = color1
        } else {
            paint.color = color0
        }

        // This rect squares the left end of the third segment, so only the two outer ends stay
        // rounded.
        canvas.drawRect(third_x - pad_m, h / 2f - circle_pad / 2, third_x + corners, h / 2f + circle_pad / 2, paint)
        canvas.drawRoundRect(RectF(third_x, h / 2f - circle_pad / 2, third_x + box_w, h / 2f + circle_pad / 2), corners, corners, paint)
    }
}
