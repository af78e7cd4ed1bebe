/*
 * Round view that draws a black disc with either an image clipped to an inner circle or an inner
 * disc in the chosen background colour. setImageWithHideDelay can make an image hide itself. It
 * only arms a flag, the next onDraw starts a Handler timer from that flag, and when the timer
 * fires the image is cleared and the cell redraws in its colour. The colour setters change the
 * colour resource and the isTarget flag, then request a redraw.
 */
package com.dalvirel.activityframework.tool.tools.tmp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View

import com.dalvirel.activityframework.R

class TempoCell : View {

    var pathBackground: Path
    var paint: Paint
    private var bgColor: Int = 0
    private var image: Drawable? = null
    /**
     * Armed by setImageWithHideDelay, so the hide delay is counted from the first draw of the
     * image rather than from the call.
     */
    private var shouldLaunchHideTimerUponDraw: Boolean = false
    private var hideDelayMs: Long = 0
    private var isTarget: Boolean = false

    private var runnableTimer: Runnable? = null
    private var handlerTimer: Handler? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        // bgColor holds a colour resource id, which onDraw resolves through getColor.
        bgColor = R.color.white
        pathBackground = Path()

        paint = Paint()

    }

    fun setImageWithHideDelay(newImage: Drawable?, newHideDelayMs: Long) {
        image = newImage
        hideDelayMs = newHideDelayMs

        // Cancels a pending hide left from an earlier image, so it cannot clear this new one.
        stopHideTimer()
        shouldLaunchHideTimerUponDraw = false
        // A delay of zero or less keeps the image until it is replaced.
        if (newHideDelayMs > 0) {
            shouldLaunchHideTimerUponDraw = true
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {

        // Example: a 100 by 60 view gives a radius of min(50, 30) = 30.
        val radius = Math.min(width / 2, height / 2)
        val boundaryWidth = getResources().getDisplayMetrics().density.toInt() * 6
        // Density is truncated before the boundary is computed. At density 2.0 the boundary is 12,
        // so a radius of 30 gets a stroke of 4, while any radius below 12 gets a stroke of 2.
        val strokeWidth = (getResources().getDisplayMetrics().density * if (radius < boundaryWidth) 1 else 2).toInt()

        paint.setAntiAlias(true)

        // entire circle / background
        pathBackground.reset()
        pathBackground.addCircle(
            width / 2f,
            height / 2f,
            radius.toFloat(),
            Path.Direction.CCW
        )

        if(this.isTarget) {
            paint.setColor(getResources().getColor(R.color.black))
        } else {
            paint.setColor(getResources().getColor(R.color.black))
        }

        // The style is FILL, so the stroke width matters only through the inner radii below. It
        // leaves a black ring one stroke wide around the colour disc, or half a stroke wide around
        // the image.
        paint.setStrokeWidth(strokeWidth.toFloat())
        paint.setStyle(Paint.Style.FILL)
        paint.setAntiAlias(true)
        canvas.drawPath(pathBackground, paint)

        if (image != null) {
            // draw the image

            pathBackground.reset()
            pathBackground.addCircle(
                width / 2f,
                height / 2f,
                radius - strokeWidth / 2f,
                Path.Direction.CCW
            )

            // Save and restore keep the circular clip from affecting anything drawn afterwards.
            canvas.save()
            canvas.clipPath(pathBackground)

            // The image is stretched over the whole view, and the clip then trims it to the inner
            // circle.
            image!!.setBounds(0, 0, width, height)
            image!!.draw(canvas)

            canvas.restore()
        } else {
            pathBackground.reset()
            pathBackground.addCircle(
                width / 2f,
                height / 2f,
                (radius - strokeWidth).toFloat(),
                Path.Direction.CCW
            )

            paint.setStyle(Paint.Style.FILL)
            paint.setColor(getResources().getColor(bgColor))
            canvas.drawPath(pathBackground, paint)
        }


        if (shouldLaunchHideTimerUponDraw) {
            // The flag is cleared before the timer starts, so later redraws do not restart the
            // hide delay.
            shouldLaunchHideTimerUponDraw = false
            startHideTimer()
        }
    }

    fun startHideTimer() {
        this.stopHideTimer()

        val thisCell = this
        this.runnableTimer = Runnable {
            // Clearing the image and the delay, then invalidating, redraws the cell as its plain
            // background colour.
            thisCell.image = null
            thisCell.shouldLaunchHideTimerUponDraw = false
            thisCell.hideDelayMs = 0
            thisCell.invalidate()
        }

        // The Handler is created on the thread that calls this method, which from onDraw is the UI
        // thread.
        handlerTimer = Handler()
        handlerTimer!!.postDelayed(runnableTimer!!, hideDelayMs)
    }

    fun stopHideTimer() {
        if (handlerTimer != null && runnableTimer != null) {
            handlerTimer!!.removeCallbacks(runnableTimer!!)
            handlerTimer = null
            runnableTimer = null
        }
    }

    fun setGreenBG() {
        this.isTarget = false
        this.bgColor = R.color.tmp_color_green
        this.invalidate()
    }

    fun setYellowBG() {
        this.isTarget = false
        this.bgColor = R.color.tmp_color_yellow
        this.invalidate()
    }

    fun setRedBG() {
        this.isTarget = false
        this.bgColor = R.color.tmp_color_red
        this.invalidate()
    }

    fun setWhiteBG() {
        this.isTarget = false
        this.bgColor = R.color.white
        this.invalidate()
    }

    fun setBlackBG() {
        // Differs from setWhiteBG only by setting isTarget; the inner disc stays white.
        this.isTarget = true
        this.bgColor = R.color.white
        this.invalidate()
    }
}
