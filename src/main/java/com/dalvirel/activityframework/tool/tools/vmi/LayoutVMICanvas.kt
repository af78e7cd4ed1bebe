/*
 * Draws a target figure for tracing and copying exercises, records the user's finger trail over
 * it, and judges that trail against a tolerance band around the figure. Settings arrive through
 * updateFromSetting. Each onDraw rebuilds the figure and three shared band paths: the outer edge,
 * the inner hole and the band itself. The move-point sound check, the trail coloring and the pixel
 * measurement all read those paths, so their results follow the band from the most recent draw.
 * Touch and move points grow one trail path, and savePath stamps it into an offscreen bitmap that
 * the first draw creates lazily. preparePixelsForPercentsCalculation turns downscaled masks into
 * byte snapshots, calculatePercents converts them into inside and outside ratios, and
 * takeScreenshot writes the rendered view to PNG files in the background.
 */
package com.dalvirel.activityframework.tool.tools.vmi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Path.Direction
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.AsyncTask
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsCopyAndTrace
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The two-argument constructor lets the view be inflated from XML; paintCanvasFingerTrail has no
 * initializer and gets its value in the init block, which runs after the property initializers
 * above it.
 */
class LayoutVMICanvas(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /////////////////////////////
    // Initialization

    private val pathShape = Path()
    /**
     * updateMode sets its fill or stroke style and width, and updateOpacity sets its color and
     * alpha; the figure is drawn with it on every frame.
     */
    private val paintShape = Paint()

    /**
     * Outer edge of the tolerance band, rebuilt by each figure-drawing method when isCell is
     * false; addMovePoint tests its probe square against it.
     */
    private val pathThresholdIn = Path()
    /**
     * Inner hole of the band, the region lying too far inside the figure; the cross leaves it
     * empty.
     */
    private val pathThresholdOut = Path()
    /**
     * The band itself, the outer edge with the hole removed; trail coloring clips to it and the
     * measurement masks paint it.
     */
    private val pathThresholdFinal = Path()
    /**
     * Band fill, used only when drawsThreshold is set.
     */
    private val paintThreshold = Paint()

    /**
     * Reused for every center dot, so it is reset before each circle is added.
     */
    private val pathCircles = Path()
    private val paintCircles = Paint()

    private val paintWhite = Paint()
    /**
     * Round-capped white stroke used only when the trail is rasterized into the measurement masks;
     * updateStrokeWidth sets its width.
     */
    private val paintFingerWhite = Paint()
    /**
     * Opaque black fill that blanks each measurement mask and, in the outside mask, paints over
     * the band.
     */
    private val paintBlack = Paint()

    /**
     * Holds the strokes committed by savePath. The first onDraw after it is cleared creates it at
     * the view's size, and updateFromSetting drops it so a new setup starts blank.
     */
    private var bitmapFingerTrail: Bitmap? = null
    /**
     * Draws into bitmapFingerTrail; while it is null, savePath does nothing.
     */
    private var canvasFingerTrail: Canvas? = null
    /**
     * Dithering paint used only to copy the committed-stroke bitmap onto the screen canvas.
     */
    private val paintCanvasFingerTrail: Paint
    /**
     * Set by addTouchPoint and addMovePoint and cleared by savePath, so it is true while points
     * have been added since the last commit; nothing in this class reads it.
     */
    var canUseFingerPath = false

    /**
     * Never set to true here, so the band is not painted on screen.
     */
    private var drawsThreshold = false

    // Touch path of the finger trail
    var pathFingerTrailFinal = Path()
    /**
     * Base trail stroke: black, or red when colored feedback is on in trace or copy mode.
     */
    private val paintFingerTrail = Paint()
    /**
     * Stroke redrawn over the part of the trail inside the band, so in trace and copy modes that
     * part shows green over the base color.
     */
    private val paintFingerTrailIntersection = Paint()

    /////////////////////////////
    // View settings
    private var type = 0
    /**
     * Swaps which half of the view holds the figure and which holds the copy band;
     * toggleIsLeftHanded flips it.
     */
    private var isLeftHanded = false
    /**
     * When true, figure thickness scales with the view size and no band paths are rebuilt, so the
     * copy-mode offset is not applied either.
     */
    var isCell = false
    /////////////////////////////

    /////////////////////////////
    // Settings
    private var mode = ModeFreeDraw
    /**
     * Trail thickness in pixels, already multiplied by screen density in updateStrokeWidth; the
     * figure thickness is also derived from it.
     */
    private var strokeWidth = 10
    /**
     * Percentage of half the smaller view dimension used as the figure span; 80 on a 1080 by 1920
     * view gives 540 * 80 / 100 = 432 px.
     */
    private var size = 0
    /**
     * Tolerance level; thresholdWidth turns it into a band margin in pixels.
     */
    private var threshold = 0
    /**
     * By the checks below, 1 or 3 turns on red and green trail coloring and 2 or 3 turns on
     * per-point sounds; any other value gives neither.
     */
    private var feedback = 0
    ////////////////////////////

    private fun thresholdWidth(): Int {
        // thresholdWidth is the margin added beyond each figure edge: (threshold * 4 + 4) dp
        // converted to pixels and truncated. Threshold 2 at density 2 gives (8 + 4) * 2 = 24 px,
        // and threshold 0 still leaves 4 dp.
        val metrics = resources.displayMetrics
        return (((threshold * 4) + 4) * metrics.density).toInt()
    }

    /**
     * Trace mode centers the figure in the view, while other modes center it in one half. With
     * width 1000, a right-handed user gets x = 0 + 250 = 250 and a left-handed one 500 + 250 =
     * 750. Each call returns a new Point, so the draw methods can shift it freely.
     */
    private fun centerPoint(): Point {
        return when (mode) {
            ModeTrace -> Point(width / 2, height / 2)
            else -> {
                val x = width / 2
                val y = height / 2
                val direction = if (isLeftHanded) x else 0
                Point(direction + (x / 2), y)
            }
        }
    }


    ////////////////////////////

    fun updateFromSetting(setting: ActivitySettingsCopyAndTrace) {
        // updateMode goes first because the stroke width chosen below and the trail colors set at
        // the end both read mode; updateFeedback must also come before updateFingerTrailColors.
        updateMode(setting.mode)
        updateType(setting.formType)
        updateOpacity(setting.formOpacity)
        updateSize(setting.formSize)
        // Free draw ignores the stored stroke width and always uses 10 dp.
        updateStrokeWidth(if (mode == ModeFreeDraw) 10 else setting.strokeWidth)
        updateThreshold(setting.threshold)
        updateFeedback(setting.feedback)
        updateFingerTrailColors()

        // Clearing the trail and dropping the bitmap starts the new setup from a blank surface.
        // drawFingerPath makes a fresh bitmap on the next frame, and savePath does nothing until
        // then.
        pathFingerTrailFinal.reset()
        canvasFingerTrail = null
        bitmapFingerTrail = null

        invalidate()
    }

    /**
     * Copy mode fills the figure solidly; the other modes outline it with a 2 dp stroke, dashed
     * only in trace. Trail colors are not refreshed here, so a caller that changes only the mode
     * also needs updateFingerTrailColors.
     */
    fun updateMode(newMode: Int) {
        mode = newMode
        if (mode == ModeCopy) {
            paintShape.style = Paint.Style.FILL
            paintShape.pathEffect = null
        } else {
            paintShape.style = Paint.Style.STROKE

            val metrics = resources.displayMetrics
            // The width is truncated to whole pixels, so 2 dp at density 2.625 gives 5 px, not
            // 5.25.
            paintShape.strokeWidth = (2 * metrics.density).toInt().toFloat()

            // The dash pattern is 4 px on and 2 px off, not scaled by density.
            paintShape.pathEffect =
                if (mode == ModeTrace) DashPathEffect(floatArrayOf(4F, 2F), 0F) else null

            paintShape.strokeCap = Paint.Cap.BUTT
            paintShape.strokeJoin = Paint.Join.MITER

        }
        invalidate()
    }

    fun updateType(newType: Int) {
        type = newType
        invalidate()
    }

    fun updateSize(newSize: Int) {
        size = newSize
        invalidate()
    }

    fun updateOpacity(newOpacity: Int) {
        // Opacity is a percentage mapped to alpha: 10 gives 26, 25 gives 65, 50 gives 128 and 75
        // gives 193. Any other value, 100 included, gives fully opaque black.
        paintShape.color = when (newOpacity) {
            10 -> Color.argb(255 - 229, 0, 0, 0)
            25 -> Color.argb(255 - 190, 0, 0, 0)
            50 -> Color.argb(255 - 127, 0, 0, 0)
            75 -> Color.argb(255 - 62, 0, 0, 0)
            else -> Color.argb(255, 0, 0, 0)
        }
        invalidate()
    }

    fun updateThreshold(newThreshold: Int) {
        threshold = newThreshold
        invalidate()
    }

    /**
     * Converts dp to pixels with truncation, so 10 dp at density 3 gives 30 px, and applies the
     * result to the three trail paints; the figure paint keeps the width set in updateMode.
     */
    fun updateStrokeWidth(newStrokeWidth: Int) {
        val metrics = resources.displayMetrics
        strokeWidth = (newStrokeWidth * metrics.density).toInt()

        paintFingerTrail.strokeWidth = strokeWidth.toFloat()
        paintFingerTrailIntersection.strokeWidth = strokeWidth.toFloat()
        paintFingerWhite.strokeWidth = strokeWidth.toFloat()

        invalidate()
    }

    /**
     * Only stores the value, with no redraw and no color update; updateFromSetting calls
     * updateFingerTrailColors afterwards.
     */
    fun updateFeedback(newFeedback: Int) {
        feedback = newFeedback
    }


    /////////////////////////////

    fun toggleIsLeftHanded() {
        isLeftHanded = !isLeftHanded
        invalidate()
    }

    /**
     * Only passes the call on to RelativeLayout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }
    /////////////////////////////

    init {
        // ViewGroups skip onDraw by default, so without this call neither the figure nor the trail
        // would be painted.
        setWillNotDraw(false)

        // Border
        paintShape.color = Color.argb(255, 0, 0, 0)

        // Threshold
        paintThreshold.color = Color.argb(255 - 190, 255, 0, 0)
        // The fill color set above is red at alpha 65, so the figure stays visible under the band.
        paintThreshold.style = Paint.Style.FILL

        // Center circles
        paintCircles.color = Color.rgb(0, 0, 0)
        paintCircles.style = Paint.Style.FILL

        // Finger trail
        paintFingerTrail.isAntiAlias = true
        paintFingerTrail.strokeJoin = Paint.Join.ROUND
        paintFingerTrail.strokeCap = Paint.Cap.ROUND
        paintFingerTrail.style = Paint.Style.STROKE

        paintFingerTrailIntersection.isAntiAlias = true
        paintFingerTrailIntersection.strokeJoin = Paint.Join.ROUND
        paintFingerTrailIntersection.strokeCap = Paint.Cap.ROUND
        paintFingerTrailIntersection.style = Paint.Style.STROKE

        // Assigned here because the property has no initializer.
        paintCanvasFingerTrail = Paint(Paint.DITHER_FLAG)

        // White
        paintWhite.color = Color.argb(255, 255, 255, 255)
        paintWhite.style = Paint.Style.FILL

        // Black
        paintBlack.color = Color.argb(255, 0, 0, 0)
        paintBlack.style = Paint.Style.FILL

        // Same joins and caps as paintFingerTrail, so the masks trace the same stroke shape as the
        // screen.
        paintFingerWhite.color = Color.argb(255, 255, 255, 255)
        paintFingerWhite.isAntiAlias = true
        paintFingerWhite.strokeJoin = Paint.Join.ROUND
        paintFingerWhite.strokeCap = Paint.Cap.ROUND
        paintFingerWhite.style = Paint.Style.STROKE

    }

    /**
     * Starts a new contour at the touch point without drawing anything; the first point of a
     * stroke plays no sound.
     */
    fun addTouchPoint(point: Point) {
        pathFingerTrailFinal.moveTo(point.x.toFloat(), point.y.toFloat())
        canUseFingerPath = true
        invalidate()

    }

    /**
     * Extends the current contour to the point. When sounds are on, it plays one sound for every
     * move event, chosen by where this point lands in the band last built by onDraw.
     */
    fun addMovePoint(point: Point) {
        pathFingerTrailFinal.lineTo(point.x.toFloat(), point.y.toFloat())
        canUseFingerPath = true

        if (feedback == 2 || feedback == 3) {
            // A closed 1 by 1 px square at the point serves as a probe, because a bare point has
            // no area for Path.op to intersect.
            val p = Path()
            p.moveTo(point.x.toFloat(), point.y.toFloat())
            p.lineTo(point.x.toFloat(), point.y.toFloat() + 1)
            p.lineTo(point.x.toFloat() + 1, point.y.toFloat() + 1)
            p.lineTo(point.x.toFloat() + 1, point.y.toFloat())
            p.lineTo(point.x.toFloat(), point.y.toFloat())

            // The band edge is copied into a fresh path because op replaces its receiver with the
            // result, which would otherwise overwrite the shared path.
            val pathOutsideIntersection = Path()
            pathOutsideIntersection.addPath(pathThresholdOut)
            // Path.op returns whether the operation succeeded, not whether the shapes overlap, so
            // overlap is judged by isEmpty afterwards. A point outside the outer band plays the
            // wrong sound, and so does a point inside the inner hole. A point in the band plays
            // the correct sound. For the cross, pathThresholdIn is left empty, so every point
            // inside its outer shape counts as in the band.
            val isIntersect = pathOutsideIntersection.op(p, Path.Op.INTERSECT)
            if (isIntersect) {
                val isOutsideEmpty = pathOutsideIntersection.isEmpty
                if (isOutsideEmpty) {
                    SoundsManager.playSound(context, R.raw.vmi_wrong)
                } else {

                    val pathInsideIntersection = Path()
                    pathInsideIntersection.addPath(pathThresholdIn)
                    if (!pathInsideIntersection.isEmpty) {
                        val isIntersect2 = pathInsideIntersection.op(p, Path.Op.INTERSECT)
                        if (isIntersect2) {
                            if (!pathInsideIntersection.isEmpty) {
                                SoundsManager.playSound(context, R.raw.vmi_wrong)
                            } else {
                                SoundsManager.playSound(context, R.raw.vmi_correct)
                            }
                        }
                    } else {
                        SoundsManager.playSound(context, R.raw.vmi_correct)
                    }
                }
            } else {
                SoundsManager.playSound(context, R.raw.vmi_wrong)
            }
        }

        invalidate()
    }

    /**
     * Commits the trail into the offscreen bitmap with the same coloring rules as drawFingerPath,
     * so stored strokes look like live ones. It returns early when the bitmap does not exist yet,
     * and then nothing is stored. The trail path is not reset here, so drawFingerPath keeps
     * drawing it live over the stored copy.
     */
    fun savePath() {
        if (canvasFingerTrail == null) {
            return
        }
        if (mode == ModeTrace || mode == ModeCopy) {
            if (feedback == 1 || feedback == 3) {
                canvasFingerTrail?.save()
                // Clip to the view bounds and paint the whole trail in the base color, then narrow
                // the clip to the band and repaint in the intersection color; save and restore
                // undo both clips.
                val clipRect = Rect(0, 0, width, height)
                canvasFingerTrail?.clipRect(clipRect)
                canvasFingerTrail?.drawPath(pathFingerTrailFinal, paintFingerTrail)
                canvasFingerTrail?.clipPath(pathThresholdFinal)
                canvasFingerTrail?.drawPath(pathFingerTrailFinal, paintFingerTrailIntersection)
                canvasFingerTrail?.restore()
            }else {
                canvasFingerTrail?.drawPath(pathFingerTrailFinal, paintFingerTrail)
            }
        } else {
            canvasFingerTrail?.drawPath(pathFingerTrailFinal, paintFingerTrail)
        }
        canUseFingerPath = false
        invalidate()
    }

    /**
     * The figure is drawn first because that step also rebuilds the band paths that drawFingerPath
     * clips to in the same frame; the center dots come last so they sit above the trail.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the shape
        when {
            // Free draw shows no figure and leaves the band paths as they were, and a type outside
            // 0 to 3 does the same.
            mode == ModeFreeDraw -> {
            }
            type == 0 -> {
                drawCross(canvas)
            }
            type == 1 -> {
                drawSquare(canvas)
            }
            type == 2 -> {
                drawTriangle(canvas)
            }
            type == 3 -> {
                drawCircle(canvas)
            }
        }

        drawFingerPath(canvas)

        // Draw center points
        when {
            // Free draw marks the view center, copy mode marks the center of each half, and trace
            // mode shows no dots.
            mode == ModeFreeDraw -> {
                drawCenterPoint(canvas)
            }
            mode == ModeCopy -> {
                drawTwoCenterPoints(canvas)
            }
        }
    }

    /**
     * Draws a plus sign on centerPoint. The local width is the arm thickness and length is the
     * full span. The band is the same plus grown by the margin on every side, with no hole.
     */
    private fun drawCross(canvas: Canvas) {
        // Get variables
        val points = centerPoint()

        // In cell mode the thickness scales with the view: 30 px on a 540 by 800 view gives 30 *
        // (270 / 540) = 15 px.
        val strokeWidthCase = if (isCell) strokeWidth.toDouble() * (min(
            width / 2f,
            height / 2f
        ).toInt() / 540.0) else strokeWidth.toDouble()
        val metrics = resources.displayMetrics
        // The thickness never falls below 2 dp and is then rounded up to whole pixels.
        val createdStrokeWidth = max(strokeWidthCase, 2 * metrics.density.toDouble())
        var width = ceil(createdStrokeWidth).toInt()

        val border = thresholdWidth()
        // The span uses the smaller half-dimension so the figure fits both ways; the integer
        // product is divided after multiplying, so 540 * 80 / 100 = 432.
        var length = min(this.width / 2f, height / 2f).toInt() * size / 100

        if (!isCell) {
            // borderLength is the widened arm thickness and borderWidth the widened span: a 30 px
            // thickness with a 24 px margin gives 78, and a 432 span gives 480.
            var borderLength = width + 2 * border
            var borderWidth = length + 2 * border

            // In copy mode the band moves to the other half, where the user copies, while the
            // figure stays at centerPoint; for a right-handed user x moves from a quarter to three
            // quarters of the width.
            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x -= this.width / 2
                } else {
                    points.x += this.width / 2
                }
            }

            // Twelve corners traced clockwise from the top middle back to the start outline the
            // widened plus.
            pathThresholdOut.reset()
            pathThresholdOut.moveTo(points.x.toFloat(), points.y - borderWidth / 2f)
            pathThresholdOut.lineTo(points.x + borderLength / 2f, points.y - borderWidth / 2f)
            pathThresholdOut.lineTo(points.x + borderLength / 2f, points.y - borderLength / 2f)
            pathThresholdOut.lineTo(points.x + borderWidth / 2f, points.y - borderLength / 2f)
            pathThresholdOut.lineTo(points.x + borderWidth / 2f, points.y + borderLength / 2f)
            pathThresholdOut.lineTo(points.x + borderLength / 2f, points.y + borderLength / 2f)
            pathThresholdOut.lineTo(points.x + borderLength / 2f, points.y + borderWidth / 2f)
            pathThresholdOut.lineTo(points.x - borderLength / 2f, points.y + borderWidth / 2f)
            pathThresholdOut.lineTo(points.x - borderLength / 2f, points.y + borderLength / 2f)
            pathThresholdOut.lineTo(points.x - borderWidth / 2f, points.y + borderLength / 2f)
            pathThresholdOut.lineTo(points.x - borderWidth / 2f, points.y - borderLength / 2f)
            pathThresholdOut.lineTo(points.x - borderLength / 2f, points.y - borderLength / 2f)
            pathThresholdOut.lineTo(points.x - borderLength / 2f, points.y - borderWidth / 2f)
            pathThresholdOut.lineTo(points.x.toFloat(), points.y - borderWidth / 2f)

            // With no hole, the band is the whole widened plus, figure included.
            pathThresholdIn.reset()

            pathThresholdFinal.reset()
            pathThresholdFinal.addPath(pathThresholdOut)

            if (drawsThreshold) {
                canvas.drawPath(pathThresholdFinal, paintThreshold)
            }

            // Subtracting the margin again gives back the original thickness and span: 78 - 48 =
            // 30 and 480 - 48 = 432.
            width = borderLength - 2 * border
            length = borderWidth - 2 * border

            // Reverses the copy-mode shift so the figure is drawn in its own half.
            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x += this.width / 2
                } else {
                    points.x -= this.width / 2
                }
            }
        }

        // The same twelve-corner outline at the original size, filled in copy mode and stroked
        // otherwise, per paintShape.
        pathShape.reset()
        pathShape.moveTo(points.x.toFloat(), points.y - length / 2f)
        pathShape.lineTo(points.x + width / 2f, points.y - length / 2f)
        pathShape.lineTo(points.x + width / 2f, points.y - width / 2f)
        pathShape.lineTo(points.x + length / 2f, points.y - width / 2f)
        pathShape.lineTo(points.x + length / 2f, points.y + width / 2f)
        pathShape.lineTo(points.x + width / 2f, points.y + width / 2f)
        pathShape.lineTo(points.x + width / 2f, points.y + length / 2f)
        pathShape.lineTo(points.x - width / 2f, points.y + length / 2f)
        pathShape.lineTo(points.x - width / 2f, points.y + width / 2f)
        pathShape.lineTo(points.x - length / 2f, points.y + width / 2f)
        pathShape.lineTo(points.x - length / 2f, points.y - width / 2f)
        pathShape.lineTo(points.x - width / 2f, points.y - width / 2f)
        pathShape.lineTo(points.x - width / 2f, points.y - length / 2f)
        pathShape.lineTo(points.x.toFloat(), points.y - length / 2f)

        canvas.drawPath(pathShape, paintShape)
    }

    /**
     * Draws a square ring whose centerline has side length and whose thickness is width. Its outer
     * edge lies length/2 + width/2 from the center and its inner edge length/2 - width/2. The band
     * extends the margin beyond both edges.
     */
    private fun drawSquare(canvas: Canvas) {
        // Get variables
        val points = centerPoint()

        val strokeWidthCase = if (isCell) strokeWidth.toDouble() * (min(
            width / 2f,
            height / 2f
        ).toInt() / 540.0) else strokeWidth.toDouble()
        val metrics = resources.displayMetrics
        val createdStrokeWidth = max(strokeWidthCase, 2 * metrics.density.toDouble())
        var width = ceil(createdStrokeWidth).toInt()

        val border = thresholdWidth()
        var length = min(this.width / 2f, height / 2f).toInt() * size / 100

        // PATHS
        if (!isCell) {
            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x -= this.width / 2
                } else {
                    points.x += this.width / 2
                }
            }

            // Each half-side of the outer band edge is length/2 + width/2 + border in integer
            // math; with 432, 30 and 24 that is 216 + 15 + 24 = 255 px.
            pathThresholdOut.reset()
            pathThresholdOut.moveTo(
                (points.x - length / 2 - width / 2 - border).toFloat(),
                (points.y - length / 2 - width / 2 - border).toFloat()
            )
            pathThresholdOut.lineTo(
                (points.x + length / 2 + width / 2 + border).toFloat(),
                (points.y - length / 2 - width / 2 - border).toFloat()
            )

            pathThresholdOut.lineTo(
                (points.x + length / 2 + width / 2 + border).toFloat(),
                (points.y + length / 2 + width / 2 + border).toFloat()
            )
            pathThresholdOut.lineTo(
                (points.x - length / 2 - width / 2 - border).toFloat(),
                (points.y + length / 2 + width / 2 + border).toFloat()
            )
            pathThresholdOut.lineTo(
                (points.x - length / 2 - width / 2 - border).toFloat(),
                (points.y - length / 2 - width / 2 - border).toFloat()
            )

            pathThresholdFinal.reset()
            pathThresholdFinal.addPath(pathThresholdOut)

            pathThresholdIn.reset()

            // The hole has half-side length/2 - width/2 - border, 216 - 15 - 24 = 177 px in the
            // same example, which leaves a 78 px band across the ring.
            val p = Path()

            p.moveTo(
                (points.x - length / 2 + width / 2 + border).toFloat(),
                (points.y - length / 2 + width / 2 + border).toFloat()
            )
            p.lineTo(
                (points.x + length / 2 - width / 2 - border).toFloat(),
                (points.y - length / 2 + width / 2 + border).toFloat()
            )
            p.lineTo(
                (points.x + length / 2 - width / 2 - border).toFloat(),
                (points.y + length / 2 - width / 2 - border).toFloat()
            )
            p.lineTo(
                (points.x - length / 2 + width / 2 + border).toFloat(),
                (points.y + length / 2 - width / 2 - border).toFloat()
            )
            p.lineTo(
                (points.x - length / 2 + width / 2 + border).toFloat(),
                (points.y - length / 2 + width / 2 + border).toFloat()
            )

            // The hole is copied into pathThresholdIn before p is inverted, so the hit test keeps
            // the plain inner square.
            pathThresholdIn.addPath(p)
            p.toggleInverseFillType()

            // Intersecting with the inverted hole keeps the outer square minus the inner one.
            pathThresholdFinal.op(p, Path.Op.INTERSECT)

            if (drawsThreshold) {
                canvas.drawPath(pathThresholdFinal, paintThreshold)
            }

            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x += this.width / 2
                } else {
                    points.x -= this.width / 2
                }
            }
        }

        // SHAPES
        val pathOut = Path()
        // Outer figure edge without the margin: a 231 px half-side in the example.
        pathOut.moveTo(
            (points.x - length / 2 - width / 2).toFloat(),
            (points.y - length / 2 - width / 2).toFloat()
        )
        pathOut.lineTo(
            (points.x + length / 2 + width / 2).toFloat(),
            (points.y - length / 2 - width / 2).toFloat()
        )

        pathOut.lineTo(
            (points.x + length / 2 + width / 2).toFloat(),
            (points.y + length / 2 + width / 2).toFloat()
        )
        pathOut.lineTo(
            (points.x - length / 2 - width / 2).toFloat(),
            (points.y + length / 2 + width / 2).toFloat()
        )
        pathOut.lineTo(
            (points.x - length / 2 - width / 2).toFloat(),
            (points.y - length / 2 - width / 2).toFloat()
        )

        pathOut.close()

        // Inner figure edge with a 201 px half-side in the example; it is inverted below so the
        // intersection leaves a 30 px ring.
        val pathIn = Path()

        pathIn.moveTo(
            (points.x - length / 2 + width / 2).toFloat(),
            (points.y - length / 2 + width / 2).toFloat()
        )
        pathIn.lineTo(
            (points.x + length / 2 - width / 2).toFloat(),
            (points.y - length / 2 + width / 2).toFloat()
        )
        pathIn.lineTo(
            (points.x + length / 2 - width / 2).toFloat(),
            (points.y + length / 2 - width / 2).toFloat()
        )
        pathIn.lineTo(
            (points.x - length / 2 + width / 2).toFloat(),
            (points.y + length / 2 - width / 2).toFloat()
        )
        pathIn.lineTo(
            (points.x - length / 2 + width / 2).toFloat(),
            (points.y - length / 2 + width / 2).toFloat()
        )
        pathIn.close()

        pathIn.toggleInverseFillType()

        // Both modes build the same ring: copy mode fills it, while the other modes stroke its
        // outer and inner edges, per paintShape.
        if (mode == ModeCopy) {
            pathShape.reset()
            pathShape.addPath(pathOut)
            pathShape.op(pathIn, Path.Op.INTERSECT)
        } else {
            pathShape.reset()
            pathShape.addPath(pathOut)
            pathShape.op(pathIn, Path.Op.INTERSECT)
        }
        canvas.drawPath(pathShape, paintShape)

    }

    /**
     * Draws an upward equilateral triangle ring, with sizes given as half a side. For half-side s
     * the apex is 2s√3/3 above the centroid and the base s√3/3 below. Growing s by d therefore
     * moves each edge only d/√3 outward, so the ring and band are thinner across than on the
     * square.
     */
    private fun drawTriangle(canvas: Canvas) {
        // Get variables
        val strokeWidthCase = if (isCell) strokeWidth.toDouble() * (min(
            width / 2f,
            height / 2f
        ).toInt() / 540.0) else strokeWidth.toDouble()
        val metrics = resources.displayMetrics
        val createdStrokeWidth = max(strokeWidthCase, 2 * metrics.density.toDouble())
        val width = ceil(createdStrokeWidth).toInt()

        val border = thresholdWidth()
        var length = min(this.width / 2f, height / 2f).toInt() * size / 100


        // PATHS
        val points = centerPoint()
        // Moves the centroid 10 px down; the offset is not scaled by density.
        points.y += 10

        if (!isCell) {
            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x -= this.width / 2
                } else {
                    points.x += this.width / 2
                }
            }

            // A 255 px half-side in the running example puts the apex ceil(294.45) = 295 px above
            // the centroid and the base ceil(147.22) = 148 px below.
            val y = ceil(
                (2 * (length / 2 + width / 2 + border) * sqrt(3.0)) / 3.0
            ).toInt()
            val x2 = ceil(
                ((length / 2 + width / 2 + border) * sqrt(3.0)) / 3.0
            ).toInt()

            pathThresholdOut.reset()
            pathThresholdOut.moveTo(
                (points.x - (length / 2 + width / 2 + border)).toFloat(),
                (points.y + x2).toFloat()
            )
            pathThresholdOut.lineTo(points.x.toFloat(), (points.y - y).toFloat())
            pathThresholdOut.lineTo(
                (points.x + (length / 2 + width / 2 + border)).toFloat(),
                (points.y + x2).toFloat()
            )
            pathThresholdOut.lineTo(
                (points.x - (length / 2 + width / 2 + border)).toFloat(),
                (points.y + x2).toFloat()
            )
            pathThresholdOut.close()

            pathThresholdFinal.reset()
            pathThresholdFinal.addPath(pathThresholdOut)

            // The hole uses half-side length/2 - width/2 - border; y1 is its base offset and y2
            // its apex height.
            val y1 = ceil(((length / 2 - width / 2 - border) * sqrt(3.0)) / 3.0).toInt()
            val y2 = ceil(
                (2 * (length / 2 - width / 2 - border) * sqrt(3.0)) / 3.0
            ).toInt()


            val p = Path()
            p.moveTo(
                (points.x - (length / 2 - width / 2 - border)).toFloat(),
                (points.y + y1).toFloat()
            )
            p.lineTo(points.x.toFloat(), (points.y - y2).toFloat())
            p.lineTo(
                (points.x + (length / 2 - width / 2 - border)).toFloat(),
                (points.y + y1).toFloat()
            )
            p.lineTo(
                (points.x - (length / 2 - width / 2 - border)).toFloat(),
                (points.y + y1).toFloat()
            )
            p.close()

            pathThresholdIn.reset()
            pathThresholdIn.addPath(p)
            // Same order as the square: the hole is copied first, then p is inverted for the
            // subtraction.
            p.toggleInverseFillType()

            pathThresholdFinal.op(p, Path.Op.INTERSECT)

            if (drawsThreshold) {
                canvas.drawPath(pathThresholdFinal, paintThreshold)
            }

            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x += this.width / 2
                } else {
                    points.x -= this.width / 2
                }
            }
        }


        // SHAPES
        val y3 = ceil(
            (2 * (length / 2 + width / 2) * sqrt(3.0)) / 3.0
        ).toInt()
        // y3 and x3 are the outer figure's apex height and base offset, and y4 and y5 below are
        // the inner base offset and apex height, all from half-sides without the margin.
        val x3 = ceil(
            ((length / 2 + width / 2) * sqrt(3.0)) / 3.0
        ).toInt()


        val pathOut = Path()
        pathOut.moveTo(
            (points.x - (length / 2 + width / 2)).toFloat(),
            (points.y + x3).toFloat()
        )
        pathOut.lineTo(points.x.toFloat(), (points.y - y3).toFloat())
        pathOut.lineTo(
            (points.x + (length / 2 + width / 2)).toFloat(),
            (points.y + x3).toFloat()
        )
        pathOut.lineTo(
            (points.x - (length / 2 + width / 2)).toFloat(),
            (points.y + x3).toFloat()
        )
        pathOut.close()

        val y4 = ceil(((length / 2 - width / 2) * sqrt(3.0)) / 3.0).toInt()
        val y5 = ceil(
            (2 * (length / 2 - width / 2) * sqrt(3.0)) / 3.0
        ).toInt()

        val pathIn = Path()
        pathIn.moveTo(
            (points.x - (length / 2 - width / 2)).toFloat(),
            (points.y + y4).toFloat()
        )
        pathIn.lineTo(points.x.toFloat(), (points.y - y5).toFloat())
        pathIn.lineTo(
            (points.x + (length / 2 - width / 2)).toFloat(),
            (points.y + y4).toFloat()
        )
        pathIn.lineTo(
            (points.x - (length / 2 - width / 2)).toFloat(),
            (points.y + y4).toFloat()
        )
        pathIn.close()

        // Inverted so the intersection removes the inner triangle and leaves the ring.
        pathIn.toggleInverseFillType()

        pathShape.reset()
        pathShape.addPath(pathOut)
        pathShape.op(pathIn, Path.Op.INTERSECT)

        canvas.drawPath(pathShape, paintShape)
    }

    /**
     * Draws a circular ring. Here width is half the thickness and length is the centerline radius,
     * half the span the other figures use: 432 / 2 = 216 px, with edges at 216 ± 15 px.
     */
    private fun drawCircle(canvas: Canvas) {
        // Get variables
        val strokeWidthCase = if (isCell) strokeWidth.toDouble() * (min(
            width / 2f,
            height / 2f
        ).toInt() / 540.0) else strokeWidth.toDouble()
        val metrics = resources.displayMetrics
        val createdStrokeWidth = max(strokeWidthCase, 2 * metrics.density.toDouble())
        // Halved after rounding up, so an odd thickness loses a pixel: a ceiling of 31 gives 15 on
        // each side.
        val width = ceil(createdStrokeWidth).toInt() / 2

        val border = thresholdWidth()
        val length = min(this.width / 2f, height / 2f).toInt() * size / 100 / 2

        // PATHS
        val points = centerPoint()

        if (!isCell) {
            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x -= this.width / 2
                } else {
                    points.x += this.width / 2
                }
            }

            pathThresholdOut.reset()

            // The outer band circle has radius length + width + border, 255 px in the example;
            // addArc over 360 degrees gives one full circle.
            val border1 = RectF(
                (points.x - length - width - border).toFloat(),
                (points.y - length - width - border).toFloat(),
                (points.x + length + width + border).toFloat(),
                (points.y + length + width + border).toFloat(),
            )
            pathThresholdOut.addArc(border1, 0f, 360f)
            pathThresholdFinal.reset()
            pathThresholdFinal.addPath(pathThresholdOut)

            // The hole has radius length - width - border, 177 px in the example.
            val border2 = RectF(
                (points.x - length + width + border).toFloat(),
                (points.y - length + width + border).toFloat(),
                (points.x + length - width - border).toFloat(),
                (points.y + length - width - border).toFloat(),
            )

            val p = Path()
            p.addArc(border2, 0f, 360f)

            pathThresholdIn.reset()
            pathThresholdIn.addPath(p)
            p.toggleInverseFillType()

            pathThresholdFinal.op(p, Path.Op.INTERSECT)

            if (drawsThreshold) {
                canvas.drawPath(pathThresholdFinal, paintThreshold)
            }

            if (mode == ModeCopy) {
                if (isLeftHanded) {
                    points.x += this.width / 2
                } else {
                    points.x -= this.width / 2
                }
            }
        }

        // SHAPES
        val border3 = RectF(
            (points.x - length - width).toFloat(),
            (points.y - length - width).toFloat(),
            (points.x + length + width).toFloat(),
            (points.y + length + width).toFloat(),
        )
        // The figure's outer circle is 231 px in the example and the inner circle below is 201 px,
        // inverted to cut the hole.
        val pathOut = Path()
        pathOut.addArc(border3, 0f, 360f)

        val border4 = RectF(
            (points.x - length + width).toFloat(),
            (points.y - length + width).toFloat(),
            (points.x + length - width).toFloat(),
            (points.y + length - width).toFloat(),
        )
        val pathIn = Path()
        pathIn.addArc(border4, 0f, 360f)

        pathIn.toggleInverseFillType()

        pathShape.reset()
        pathShape.addPath(pathOut)
        pathShape.op(pathIn, Path.Op.INTERSECT)

        canvas.drawPath(pathShape, paintShape)
    }

    /**
     * Draws a 4 dp dot at the center of each half. Handedness only swaps which variable holds
     * which half, so the dots always land at a quarter and three quarters of the width.
     */
    private fun drawTwoCenterPoints(canvas: Canvas) {
        val metrics = resources.displayMetrics

        val w = width / 2
        val h = height / 2

        // 4 dp is rounded up to whole pixels and the circle radius is half of that.
        val side = ceil((4 * metrics.density).toDouble()).toInt()

        val borderLeft = if (isLeftHanded) 0 else w
        val pointLeft = Point(borderLeft + w / 2, h)

        pathCircles.reset()
        pathCircles.addCircle(pointLeft.x.toFloat(), pointLeft.y.toFloat(), side / 2f, Direction.CCW)
        canvas.drawPath(pathCircles, paintCircles)

        val borderR = if (isLeftHanded) w else 0
        val pointRight = Point(borderR + w / 2, h)

        pathCircles.reset()
        pathCircles.addCircle(
            pointRight.x.toFloat(),
            pointRight.y.toFloat(),
            side / 2f,
            Direction.CCW
        )
        canvas.drawPath(pathCircles, paintCircles)
    }

    /**
     * Draws one dot of the same size at the view center.
     */
    private fun drawCenterPoint(canvas: Canvas) {
        val metrics = resources.displayMetrics

        val w = width / 2
        val h = height / 2

        val side = ceil((4 * metrics.density).toDouble()).toInt()

        val pointCenter = Point(w, h)
        this.pathCircles.reset()
        this.pathCircles.addCircle(
            pointCenter.x.toFloat(),
            pointCenter.y.toFloat(),
            side / 2f,
            Direction.CCW
        )
        canvas.drawPath(pathCircles, paintCircles)
    }

    /**
     * Creates the committed-stroke bitmap at the current view size on first use, copies it to the
     * screen, then draws the live trail over it with the same coloring as savePath. The bitmap
     * keeps its creation size until updateFromSetting drops it.
     */
    private fun drawFingerPath(canvas: Canvas) {
        if (bitmapFingerTrail == null) {
            bitmapFingerTrail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            canvasFingerTrail = Canvas(bitmapFingerTrail!!)
        }

        canvas.drawBitmap(bitmapFingerTrail!!, 0f, 0f, paintCanvasFingerTrail)

        // With colored feedback in trace or copy mode, the full trail is drawn in the base color
        // and its part inside the band is redrawn in the intersection color.
        if (mode == ModeTrace || mode == ModeCopy) {
            if (feedback == 1 || feedback == 3) {
                canvas.save()
                val clipRect = Rect(0, 0, width, height)
                canvas.clipRect(clipRect)
                canvas.drawPath(pathFingerTrailFinal, paintFingerTrail)
                canvas.clipPath(pathThresholdFinal)
                canvas.drawPath(pathFingerTrailFinal, paintFingerTrailIntersection)
                canvas.restore()
            } else {
                canvas.drawPath(pathFingerTrailFinal, paintFingerTrail)
            }
        } else {
            canvas.drawPath(pathFingerTrailFinal, paintFingerTrail)
        }

    }

    /**
     * Reads mode and feedback, so call it after both are set. In trace and copy with colored
     * feedback the base trail is red and its in-band part green; without colored feedback the base
     * is black and the green pass is not drawn. Free draw uses black for both.
     */
    fun updateFingerTrailColors() {
        if (mode == ModeTrace || mode == ModeCopy) {
            paintFingerTrail.color =
                if (feedback == 1 || feedback == 3) Color.rgb(255, 0, 0) else Color.rgb(0, 0, 0)
            paintFingerTrailIntersection.color = Color.rgb(0, 255, 0)

        } else {
            paintFingerTrail.color = Color.rgb(0, 0, 0)
            paintFingerTrailIntersection.color = Color.rgb(0, 0, 0)
        }
    }

    /**
     * Parallel lists that gain one entry per call to preparePixelsForPercentsCalculation and are
     * read together by index in calculatePercents; nothing here clears them.
     */
    private val pixelBytesThreshold = ArrayList<DataForPercents>()
    private val pixelBytesInside = ArrayList<DataForPercents>()
    private val pixelBytesOutside = ArrayList<DataForPercents>()

    /**
     * Raw bytes of one downscaled mask, rows times rowBytes long.
     */
    private inner class DataForPercents {
        var columns: Int = 0
        var rowBytes: Int = 0
        var rows: Int = 0
        var array: ByteArray? = null
    }

    /**
     * Rasterizes three masks on black at view size, downscales each to 480 px wide and stores
     * their bytes. The masks hold the band, the trail inside the band and the trail outside it,
     * each in white. It reads the band from the last onDraw, so it belongs after the figure has
     * been drawn with the current settings.
     */
    fun preparePixelsForPercentsCalculation() {
        val ti = System.currentTimeMillis()

        Log.e("CALCULATE START", "" + ti)

        val width = width
        val height = height

        // Before layout there is nothing to measure, and no snapshot is added.
        if (width == 0 || height == 0) {
            return
        }

        // The target height keeps the aspect only roughly, rounded down to a multiple of 100: 1080
        // by 1920 gives p1 = 0.5625 and 480 / 56.25 = 8.53, so p2 = 8 and height2 = 800.
        val p1: Float = width.toFloat() / height.toFloat()
        val p2 = (480 / (p1 * 100)).toInt()
        val width2 = 480
        val height2 = p2 * 100

        Log.e(
            "SIZES",
            "W1: $width H1: $height W2: $width2 H2: $height2"
        )

        ////////////////////////////
        // MAKE BITMAP WITHOUT DRAWING CIRCLES
        // BUT WITH THRESHOLD
        ////////////////////////////

        val pixelsThreshold: ByteArray
        run {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val p = Path()
            p.moveTo(0f, 0f)
            p.lineTo(width.toFloat(), 0f)
            p.lineTo(width.toFloat(), height.toFloat())
            p.lineTo(0f, height.toFloat())
            p.lineTo(0f, 0f)

            // A black background means every pixel outside what is drawn next counts as empty.
            canvas.drawPath(p, paintBlack)

            canvas.drawPath(pathThresholdFinal, paintWhite)

            // Scaling without filtering picks existing pixels, so the scaling itself creates no
            // blended colors.
            val bm = Bitmap.createScaledBitmap(bitmap, width2, height2, false)
            bitmap.recycle()

            val rowBytes = bm.rowBytes
            val rowsHeight = bm.height

            Log.e(
                "SIZES T",
                "rowBytes: $rowBytes rowsHeight: $rowsHeight"
            )

            // Allocate a data ByteBuffer
            val byteBuffer = ByteBuffer.allocate(rowBytes * rowsHeight)

            // Load pixels from bitmap
            bm.copyPixelsToBuffer(byteBuffer)

            // Get the byte array representing the pixel values of the loaded bitmap
            val bytes = byteBuffer.array()

            pixelsThreshold = bytes

            // Release the resources used to construct the bitmap since we only need the raw data
            bm.recycle()
        }

        ////////////////////////////
        // MAKE BITMAP WITHOUT DRAWING CIRCLES
        // BUT WITH DRAWING INTERSECTION
        ////////////////////////////

        val pixelsInside: ByteArray
        run {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val p = Path()
            p.moveTo(0f, 0f)
            p.lineTo(width.toFloat(), 0f)
            p.lineTo(width.toFloat(), height.toFloat())
            p.lineTo(0f, height.toFloat())
            p.lineTo(0f, 0f)

            canvas.drawPath(p, paintBlack)


            // Clipping to the band before the white stroke keeps only the trail pixels inside the
            // band.
            canvas.save()
            canvas.clipPath(pathThresholdFinal)
            canvas.drawPath(pathFingerTrailFinal, paintFingerWhite)
            canvas.restore()


            val bm = Bitmap.createScaledBitmap(bitmap, width2, height2, false)
            bitmap.recycle()

            val rowBytes = bm.rowBytes
            val rowsHeight = bm.height

            Log.e(
                "SIZES I",
                "rowBytes: $rowBytes rowsHeight: $rowsHeight"
            )

            // Allocate a data ByteBuffer
            val byteBuffer = ByteBuffer.allocate(rowBytes * rowsHeight)

            // Load pixels from bitmap
            bm.copyPixelsToBuffer(byteBuffer)

            // Get the byte array representing the pixel values of the loaded bitmap
            val bytes = byteBuffer.array()

            pixelsInside = bytes

            // Release the resources used to construct the bitmap since we only need the raw data
            bm.recycle()
        }

        var rowBytesGlobal = 0

        ////////////////////////////
        // MAKE BITMAP WITHOUT DRAWING CIRCLES
        // BUT WITH DRAWING REMOVING REVERSED INTERSECTION
        ////////////////////////////

        val pixelsOutside: ByteArray
        run {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val p = Path()
            p.moveTo(0f, 0f)
            p.lineTo(width.toFloat(), 0f)
            p.lineTo(width.toFloat(), height.toFloat())
            p.lineTo(0f, height.toFloat())
            p.lineTo(0f, 0f)

            canvas.drawPath(p,paintBlack)

            // The whole trail is painted white and the band is then painted black over it, leaving
            // only trail pixels outside the band.
            canvas.drawPath(pathFingerTrailFinal, paintFingerWhite)



            canvas.save()
            canvas.clipPath(pathThresholdFinal)
            canvas.drawPath(pathThresholdFinal, paintBlack)
            canvas.restore()



            val bm = Bitmap.createScaledBitmap(bitmap, width2, height2, false)
            bitmap.recycle()

            val rowBytes = bm.rowBytes
            val rowsHeight = bm.height

            Log.e(
                "SIZES O",
                "rowBytes: $rowBytes rowsHeight: $rowsHeight"
            )

            // Allocate a data ByteBuffer
            val byteBuffer = ByteBuffer.allocate(rowBytes * rowsHeight)

            // Load pixels from bitmap
            bm.copyPixelsToBuffer(byteBuffer)

            // Get the byte array representing the pixel values of the loaded bitmap
            val bytes = byteBuffer.array()

            pixelsOutside = bytes

            Log.e(
                "SIZES",
                "W: ${getWidth()} H: ${getHeight()} B: ${bytes.size}"
            )

            // Release the resources used to construct the bitmap since we only need the raw data
            bm.recycle()

            // Taken from the last mask only; all three share one size and config, so one row
            // stride fits them all.
            rowBytesGlobal = rowBytes
        }

        val ti2 = System.currentTimeMillis()

        Log.e("CALCULATE END 1", "" + (ti2 - ti))

        // Each snapshot stores the stride and row count needed to walk its bytes.
        val data1 = DataForPercents()
        data1.rowBytes = rowBytesGlobal
        data1.rows = height2
        data1.array = pixelsThreshold


        val data2 = DataForPercents()
        data2.rowBytes = rowBytesGlobal
        data2.rows = height2
        data2.array = pixelsInside


        val data3 = DataForPercents()
        data3.rowBytes = rowBytesGlobal
        data3.rows = height2
        data3.array = pixelsOutside

        pixelBytesThreshold.add(data1)
        pixelBytesInside.add(data2)
        pixelBytesOutside.add(data3)

    }

    /**
     * Returns two sums over all snapshots: for each one, the share of counted trail pixels inside
     * the band and the share outside. The shares are added, not averaged, so one snapshot gives
     * totals summing to 1, while two snapshots at 0.75 and 0.5 inside give 1.25.
     */
    fun calculatePercents(): FloatArray {
        // The zero pair comes back only when the threshold list size differs from the outside list
        // size and the outside size also differs from the inside size.
        if (pixelBytesThreshold.size != pixelBytesOutside.size && pixelBytesOutside.size != pixelBytesInside.size) {
            return floatArrayOf(0f, 0f)
        }

        var total1 = 0F
        var total2 = 0F

        val count = pixelBytesThreshold.size

        for (i in 0 until count) {
            val data1 = pixelBytesThreshold[i]
            val data2 = pixelBytesInside[i]
            val data3 = pixelBytesOutside[i]

            var counterInside = 0L
            var counterOutside = 0L

            // Count the non-black pixels (4 bytes per pixel) inside and outside the threshold
            for (row in 0 until data1.rows) {
                // Walks each row four bytes at a time, one pixel per step; the first three bytes
                // of each pixel are summed and the fourth is skipped.
                for (column in 0 until data1.rowBytes step 4) {
                    val index = row * data1.rowBytes + column
                    val r = data1.array!![index]
                    val g = data1.array!![index + 1]
                    val b = data1.array!![index + 2]

                    // Bytes are signed, so a white channel reads as -1 and a white pixel sums to
                    // -3, while black sums to 0; any non-zero sum counts the pixel.
                    var i1 = data2.array!![index] + data2.array!![index + 1] + data2.array!![index + 2]
                    if (i1 != 0) counterInside++

                    i1 = data3.array!![index] + data3.array!![index + 1] + data3.array!![index + 2]
                    if (i1 != 0) counterOutside++
                }
            }

            // With 300 pixels inside and 100 outside, this adds 0.75 to total1 and 0.25 to total2;
            // a snapshot with no counted pixels adds 0 to both.
            total1 += (if (counterInside + counterOutside == 0L) 0F else counterInside.toFloat() / (counterInside.toFloat() + counterOutside.toFloat()))
            total2 += (if (counterInside + counterOutside == 0L) 0F else counterOutside.toFloat() / (counterInside.toFloat() + counterOutside.toFloat()))
        }

        return floatArrayOf(total1, total2)
    }



    /**
     * Renders the whole view, children included, onto a white bitmap and makes a scaled preview.
     * It returns both cache paths at once while PNG encoding and writing run on background tasks,
     * so the files may not exist yet when the caller gets the paths.
     */
    fun takeScreenshot(): List<String> {
        val width = width
        val height = height

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val p = Path()
        p.moveTo(0f, 0f)
        p.lineTo(width.toFloat(), 0f)
        p.lineTo(width.toFloat(), height.toFloat())
        p.lineTo(0f, height.toFloat())
        p.lineTo(0f, 0f)

        // The white fill goes down first so areas the view leaves uncovered are not transparent in
        // the PNG.
        canvas.drawPath(p, paintWhite)

        draw(canvas)

        // The preview is a sixth of each dimension on views taller than 1000 px and a quarter
        // otherwise: 1080 by 1920 gives 180 by 320.
        val imageSize = if (height > 1000) width / 6 else width / 4
        val imageSizeHeight = if (height > 1000) height / 6 else height / 4
        val copyBitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSizeHeight, false)

        val path = context.cacheDir.absolutePath

        val time = System.currentTimeMillis()
        // Both names share one millisecond stamp, which pairs the full image with its preview;
        // Locale.ENGLISH keeps the digits ASCII.
        val fileAbsolutePath =
            path + "/" + String.format(Locale.ENGLISH, "image-%d.png", time)
        val fileAbsolutePathPrev =
            path + "/" + String.format(Locale.ENGLISH, "preview-image-%d.png", time)

        val images = arrayListOf(fileAbsolutePath, fileAbsolutePathPrev)

        AsyncTask.execute {
            val stream = ByteArrayOutputStream()
            // Each task encodes and recycles only its own bitmap; the preview was scaled before
            // either task was started, so it does not need the full bitmap to still exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            bitmap.recycle()
            val byteArray = stream.toByteArray()
            stream.reset()

            saveImage(byteArray, fileAbsolutePath)
        }

        AsyncTask.execute {
            val stream = ByteArrayOutputStream()
            copyBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val byteArray = stream.toByteArray()
            stream.reset()
            copyBitmap.recycle()

            saveImage(byteArray, fileAbsolutePathPrev)
        }

        return images
    }

    companion object {
        /**
         * Mode codes compared against mode throughout the class.
         */
        private const val ModeInvalid = -1
        private const val ModeFreeDraw = 0
        private const val ModeTrace = 1
        private const val ModeCopy = 2

        /**
         * Writes the bytes to the given path; any exception is printed and swallowed, so the
         * caller gets no sign of a failed write and the path returned by takeScreenshot may name a
         * missing file.
         */
        private fun saveImage(bytes: ByteArray, fileName: String) {
            val file = File(fileName)
            file.absolutePath

            try {
                val stream: OutputStream = BufferedOutputStream(FileOutputStream(file))
                stream.write(bytes)
                stream.flush()
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
