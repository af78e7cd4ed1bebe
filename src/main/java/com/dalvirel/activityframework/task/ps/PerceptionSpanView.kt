/*
 * Draws a fixed set of circular targets as filled black dots over a background image and toggles
 * them when the user taps. The coordinate table, dot radius and background images are all chosen
 * from the display type found at construction. A lift of the finger is matched to the nearest
 * center by closestCircle, checked against the current background level by isTapValid, toggled in
 * blackCircles, reported to the listener, and then redrawn by onDraw. drawBlackCircle and
 * clearBlackCircles only edit the list, so their effect shows on the next invalidate, such as the
 * one every touch event triggers.
 */
package com.dalvirel.activityframework.task.ps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.activityframework.util.getDisplayType

class PerceptionSpanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    interface PSListener {
        fun targetTapped()
    }

    /**
     * Holds indices into circleCenters, not coordinates. Nothing stops duplicates when callers use
     * drawBlackCircle, and a tap removes only the first match.
     */
    val blackCircles: ArrayList<Int> = ArrayList<Int>()
    private var allowTouch = true
    private val displayType: DisplayType = getDisplayType(context)
    /**
     * Picked once here, so a view never switches tables after it is built.
     */
    private val circleCenters: Array<IntArray> = when (displayType) {
        DisplayType.DISPLAY_1K -> circleCenters_1k
        DisplayType.DISPLAY_4K_STANDARD -> circleCenters_4k
        DisplayType.DISPLAY_4K_32_INCH -> circleCenters_4k_32
    }
    /**
     * Always assigned by the init block through setBackgroundLevel before any touch can read it.
     */
    private lateinit var bgLevel: BGLevel
    private var psListener: PSListener? = null

    private val paint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    private val rect = RectF()

    /**
     * Runs after the property initializers above, so displayType is already set when getBGResource
     * reads it.
     */
    init {
        setBackgroundLevel(BGLevel.INNER)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the finger lift counts as a tap; while allowTouch is false taps are ignored but the
        // event is still consumed.
        if (allowTouch && event.action == MotionEvent.ACTION_UP) {
            val closestToTouch = closestCircle(event.x.toInt(), event.y.toInt())
            // closestCircle returns -1 when no center is within range, and isTapValid rejects
            // that.
            if (isTapValid(closestToTouch, bgLevel)) {
                // Toggles the target: a dot already present is removed, otherwise one is added.
                // The listener is told in both cases.
                val index = blackCircles.indexOf(closestToTouch)
                if (index != -1) {
                    blackCircles.removeAt(index)
                } else {
                    drawBlackCircle(closestToTouch)
                }
                psListener?.targetTapped()
            }
        }
        // Runs for every event, not only accepted taps. Returning true keeps the view receiving
        // the rest of the gesture, including the ACTION_UP it acts on.
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.TRANSPARENT)

        for (circle in blackCircles) {
            // Skips indices outside the table, which only drawBlackCircle can introduce.
            if (circle < circleCenters.size && circle > -1) {
                val radius = when (displayType) {
                    DisplayType.DISPLAY_1K -> 24
                    DisplayType.DISPLAY_4K_STANDARD -> 10
                    DisplayType.DISPLAY_4K_32_INCH -> 19
                }
                val x = circleCenters[circle][0]
                val y = circleCenters[circle][1]
                // The box spans x-radius+1 to x+radius. For example, 1K index 0 at (619,403) with
                // radius 24 gives left 596, top 380, right 643, bottom 427.
                rect.set(
                    (x - radius + 1).toFloat(),
                    (y - radius + 1).toFloat(), (x + radius).toFloat(), (y + radius).toFloat()
                )
                canvas.drawOval(rect, paint)
            }
        }
    }

    /**
     * ArrayList.add always returns true here. It does not redraw the view, so callers must
     * invalidate.
     */
    fun drawBlackCircle(circle: Int): Boolean {
        return blackCircles.add(circle)
    }

    fun clearBlackCircles() {
        blackCircles.clear()
    }

    /**
     * Returns the index of the circle center closest to the x,y coordinates
     * Utilizes euclidean distance formula
     *
     *
     * Returns -1 if no circle center is closer than 350
     */
    private fun closestCircle(x: Int, y: Int): Int {
        var distance: Int
        var closest = -1
        // Starts at 350, which acts as the cutoff: a center must be closer than 350 to be chosen
        // at all.
        var tempClosest = 350

        for (i in circleCenters.indices) {
            // The distance is truncated to Int before comparing. For example, a 1K touch at
            // (619,420) is 17 from index 0, about 143 from index 1 and about 159 from index 5, so
            // index 0 wins.
            distance = distance(
                x.toFloat(),
                y.toFloat(),
                circleCenters[i][0].toFloat(),
                circleCenters[i][1].toFloat()
            ).toInt()
            // The comparison is strict, so on equal distances the lower index is kept.
            if (distance < tempClosest) {
                tempClosest = distance
                closest = i
            }
        }
        return closest
    }

    fun setAllowTouch(allowTouch: Boolean) {
        this.allowTouch = allowTouch
    }

    /**
     * Changing the level also changes which indices isTapValid accepts, not just the image shown.
     */
    fun setBackgroundLevel(level: BGLevel) {
        setBackgroundResource(getBGResource(level))
        bgLevel = level
    }

    fun setPSListener(l: PSListener?) {
        psListener = l
    }

    private fun getBGResource(level: BGLevel): Int {
        return when (displayType) {
            // getValue throws if the level is missing from the map; each map lists INNER, MID and
            // OUTER.
            DisplayType.DISPLAY_1K -> bg_1k.getValue(level)
            DisplayType.DISPLAY_4K_STANDARD -> bg_4k.getValue(level)
            DisplayType.DISPLAY_4K_32_INCH -> bg_4k_32.getValue(level)
        }
    }

    companion object {
        /**
         * Maps from BGLevel to the background image for each display mode
         */
        private val bg_1k = mapOf(
            Pair(BGLevel.INNER, R.drawable.perception_span_inner_1k),
            Pair(BGLevel.MID, R.drawable.perception_span_mid_1k),
            Pair(BGLevel.OUTER, R.drawable.perception_span_outer_1k)
        )
        private val bg_4k = mapOf(
            Pair(BGLevel.INNER, R.drawable.perception_span_inner_4k),
            Pair(BGLevel.MID, R.drawable.perception_span_mid_4k),
            Pair(BGLevel.OUTER, R.drawable.perception_span_outer_4k)
        )
        private val bg_4k_32 = mapOf(
            Pair(BGLevel.INNER, R.drawable.perception_span_inner_4k_32in),
            Pair(BGLevel.MID, R.drawable.perception_span_mid_4k_32in),
            Pair(BGLevel.OUTER, R.drawable.perception_span_outer_4k_32in)
        )

        /**
         * Tables storing the circle center coordinates which are used for circle targets
         */
        val circleCenters_1k = arrayOf(
            intArrayOf(619, 403),
            intArrayOf(698, 540),
            intArrayOf(619, 676),
            intArrayOf(461, 676),
            intArrayOf(382, 540),
            intArrayOf(460, 403),
            intArrayOf(698, 266),
            intArrayOf(856, 540),
            intArrayOf(698, 813),
            intArrayOf(382, 813),
            intArrayOf(224, 540),
            intArrayOf(381, 266),
            intArrayOf(540, 224),
            intArrayOf(813, 382),
            intArrayOf(813, 698),
            intArrayOf(540, 856),
            intArrayOf(266, 698),
            intArrayOf(266, 382),
            intArrayOf(777, 129),
            intArrayOf(1014, 540),
            intArrayOf(777, 950),
            intArrayOf(302, 950),
            intArrayOf(66, 540),
            intArrayOf(302, 129),
            intArrayOf(540, 66),
            intArrayOf(950, 302),
            intArrayOf(950, 776),
            intArrayOf(540, 1014),
            intArrayOf(129, 777),
            intArrayOf(129, 302)
        )
        /**
         * Same index order as the 1K table, with coordinates for the smaller 4K layout.
         */
        val circleCenters_4k = arrayOf(
            intArrayOf(308, 203),
            intArrayOf(347, 270),
            intArrayOf(308, 336),
            intArrayOf(231, 336),
            intArrayOf(193, 270),
            intArrayOf(231, 203),
            intArrayOf(270, 116),
            intArrayOf(347, 136),
            intArrayOf(403, 193),
            intArrayOf(424, 270),
            intArrayOf(403, 347),
            intArrayOf(347, 403),
            intArrayOf(270, 424),
            intArrayOf(193, 403),
            intArrayOf(136, 347),
            intArrayOf(116, 270),
            intArrayOf(136, 193),
            intArrayOf(192, 136),
            intArrayOf(270, 40),
            intArrayOf(385, 70),
            intArrayOf(469, 154),
            intArrayOf(500, 270),
            intArrayOf(469, 384),
            intArrayOf(385, 469),
            intArrayOf(270, 500),
            intArrayOf(154, 469),
            intArrayOf(70, 385),
            intArrayOf(40, 270),
            intArrayOf(70, 154),
            intArrayOf(154, 70)
        )
        /**
         * Same index order again; the trailing numbers mark every fifth index.
         */
        val circleCenters_4k_32 = arrayOf(
            intArrayOf(515, 336), //0
            intArrayOf(581, 450),
            intArrayOf(515, 563),
            intArrayOf(384, 563),
            intArrayOf(319, 450),
            intArrayOf(384, 336), //5
            intArrayOf(450, 187),
            intArrayOf(581, 222),
            intArrayOf(677, 318),
            intArrayOf(713, 450),
            intArrayOf(677, 581), //10
            intArrayOf(581, 677),
            intArrayOf(450, 713),
            intArrayOf(318, 677),
            intArrayOf(222, 581),
            intArrayOf(187, 450), //15
            intArrayOf(222, 318),
            intArrayOf(318, 222),
            intArrayOf(450, 56),
            intArrayOf(647, 108),
            intArrayOf(791, 252), //20
            intArrayOf(844, 450),
            intArrayOf(791, 646),
            intArrayOf(647, 791),
            intArrayOf(450, 844),
            intArrayOf(252, 791), //25
            intArrayOf(108, 647),
            intArrayOf(56, 450),
            intArrayOf(108, 252),
            intArrayOf(252, 108)
        )

        /**
         * Validates which targets count as a valid tap based on background level
         */
        private fun isTapValid(index: Int, level: BGLevel): Boolean {
            // -1 is what closestCircle returns when no center is within range.
            if (index == -1) {
                return false
            }
            // INNER accepts indices 0–5, MID accepts 0–17 and OUTER accepts all of them. For
            // example, index 12 counts only at MID or OUTER.
            return when (level) {
                BGLevel.INNER -> index < 6
                BGLevel.MID -> index < 18
                BGLevel.OUTER -> true
            }
        }

        /**
         * Plain Euclidean distance computed in double precision and narrowed to Float; for
         * example, (0,0) to (3,4) gives 5.
         */
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
        }
    }
}
