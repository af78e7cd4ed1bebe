/*
 * Runs a timed target-tapping game on a view split into four quadrants around its centre, with an
 * inner circle whose diameter is 75% of the view height. Up to three ViewCoordinationTarget
 * children are placed at random. updateTarget picks a quadrant by weighted percentages and an area
 * inside or outside the circle, computes a centre in a quadrant-relative frame (x toward the side
 * edge, y toward the top or bottom edge), then mirrors it into view coordinates. handleTapDown
 * hit-tests the children, records speed and precision per quadrant in the shared quadrants array,
 * then replaces the hit target; a target's disappear callback leads back to updateTarget too.
 * generateGameResults turns those counters into per-quadrant, per-half, inside/outside and overall
 * averages.
 */
package com.dalvirel.activityframework.tool.tools.coordination

import android.content.Context
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.peripheralDistributionInside
import com.dalvirel.activityframework.extension.quadrantsDistribution
import com.dalvirel.activityframework.extension.targets
import com.dalvirel.activityframework.extension.targetsGo
import com.dalvirel.activityframework.extension.targetsNoGo
import com.dalvirel.activityframework.tool.objects.SENToolUIParams
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.activityframework.tool.utils.GeometryUtil
import com.dalvirel.activityframework.tool.utils.MediaManager
import com.dalvirel.activityframework.util.RandomUtil
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsChoiceReaction

import java.util.concurrent.ThreadLocalRandom

import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as delegate of its three targets. Quadrant index 0 is top-right, 1 bottom-right, 2
 * bottom-left and 3 top-left, as fixed by the mirroring in updateTarget.
 */
open class SENCoordinationToolChildView : SENToolBaseChildView, ProtocolCoordinationTarget {
    /**
     * Number of targets in play. Hit testing checks viewTarget1 only above 1 and viewTarget2 only
     * above 2, and overlap avoidance runs only above 1; at 0 or 1 only viewTarget0 is checked.
     */
    var concurrent = 0
    /**
     * Set at the start of finishGame and cleared in startGame; while it is set, taps are ignored.
     */
    var isFinishingGame = false
    /**
     * Counts every tap that lands on a target, including targets whose isGo is false. It is sent
     * to the score label after each tap and stored under Keys.score.
     */
    var resultToolScore = 0
    /**
     * Incremented in updateTarget once an asset has been found, according to whether the target
     * went inside or outside the inner circle.
     */
    var totalTargetsShownIn = 0
    var totalTargetsShownOut = 0
    /**
     * Target slots. Each view's tag holds its slot index 0, 1 or 2, which the tap handler and the
     * disappear callback pass back to updateTarget.
     */
    var viewTarget0: ViewCoordinationTarget? = null
    var viewTarget1: ViewCoordinationTarget? = null
    var viewTarget2: ViewCoordinationTarget? = null
    /**
     * Percent weights for picking a quadrant. The defaults sum to 100; any set with another sum
     * makes generateQuadrantFor fall back to a uniform pick.
     */
    var quadrantDistribution1 = 25
    var quadrantDistribution2 = 25
    var quadrantDistribution3 = 25
    var quadrantDistribution4 = 25
    /**
     * Only controls whether generateGameResults writes the statistics keys; the counters in
     * quadrants are updated either way.
     */
    var shouldGatherQuadrantsStats = true
    /**
     * Pixel diameter for an asset size of 100 before defaultScale. Placed size is
     * floor(targetSize100Percent * asset.size / 100 * defaultScale), so size 80 at scale 2 gives
     * 80 px.
     */
    var targetSize100Percent = 50f
    /**
     * Four per-quadrant statistics holders indexed by quadrant number. Each updateFromSetting
     * replaces them with fresh ones, which clears all counters.
     */
    var quadrants: Array<Quadrant?>
    /**
     * Largest asset size among the setting's targets; it stays 100 until settings arrive.
     */
    var maxTargetSize = 0

    /**
     * Fills all four quadrant slots, so taps can be recorded before settings arrive.
     * setWillNotDraw(false) turns off the ViewGroup default of skipping onDraw, so invalidate()
     * leads to a draw pass.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        uiUpdateProtocol: SENToolUIUpdateProtocol
    ) : super(context, attrs, uiUpdateProtocol) {
        quadrants = arrayOfNulls(4)
        maxTargetSize = 100
        quadrants[0] = Quadrant()
        quadrants[1] = Quadrant()
        quadrants[2] = Quadrant()
        quadrants[3] = Quadrant()
        setWillNotDraw(false)
    }

    /**
     * Leaves the four quadrant slots null. updateFromSetting must run before any tap, placement or
     * result code, because those read the slots with !!.
     */
    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        quadrants = arrayOfNulls(4)
        maxTargetSize = 100
    }

    /**
     * Adds all three targets to the layout whatever concurrent is. The tag is the index that
     * routes a hit or timeout back to the matching slot, and this view becomes the delegate that
     * receives the disappear callback.
     */
    override fun initSubviews() {
        viewTarget0 = ViewCoordinationTarget(context, null)
        addView(viewTarget0)
        viewTarget0!!.tag = 0
        viewTarget0!!.delegate = this
        viewTarget1 = ViewCoordinationTarget(context, null)
        addView(viewTarget1)
        viewTarget1!!.tag = 1
        viewTarget1!!.delegate = this
        viewTarget2 = ViewCoordinationTarget(context, null)
        addView(viewTarget2)
        viewTarget2!!.tag = 2
        viewTarget2!!.delegate = this
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)
        // The array is ignored unless it has exactly four entries. Zero and negative values become
        // 0, and the sum is not checked here, so a set not summing to 100 later yields a uniform
        // quadrant pick.
        val distributionArray = activitySettings.quadrantsDistribution
        if (distributionArray.size == 4) {
            quadrantDistribution1 = if (distributionArray[0] > 0) distributionArray[0] else 0
            quadrantDistribution2 = if (distributionArray[1] > 0) distributionArray[1] else 0
            quadrantDistribution3 = if (distributionArray[2] > 0) distributionArray[2] else 0
            quadrantDistribution4 = if (distributionArray[3] > 0) distributionArray[3] else 0
        }
        // Requires at least one target asset, because the reduced Optional is read with get().
        // Sizes 40, 100 and 70 give 100.
        maxTargetSize = activitySettings.targets.stream().map { asset: Asset -> asset.size }
            .reduce { obj: Int?, y: Int? -> Math.max(obj!!, y!!) }.get()

        // Fresh quadrants discard the counters of any earlier game run on this view.
        quadrants[0] = Quadrant()
        quadrants[1] = Quadrant()
        quadrants[2] = Quadrant()
        quadrants[3] = Quadrant()
    }

    /**
     * Returns the same cells as generateWeb in one list: inner-circle rows first, outer rows after
     * them.
     */
    fun generateWebWithoutDistribution(
        maxSize: Int,
        useInscribedRadius: Boolean
    ): ArrayList<WebCell> {
        val web = generateWeb(maxSize, useInscribedRadius)
        val cellsWithoutDistribution = ArrayList<WebCell>()
        cellsWithoutDistribution.addAll(web[0])
        cellsWithoutDistribution.addAll(web[1])
        return cellsWithoutDistribution
    }

    /**
     * Divides one quadrant (0 to 90 degrees from the horizontal axis) into annular-sector cells,
     * each wide enough for a target of maxSize. List 0 holds the rows inside the inner circle and
     * list 1 the rows between that circle and the screen edges. Every cell has quadrant 0, and row
     * numbers run on from the inner list into the outer one.
     */
    fun generateWeb(
        maxSize: Int,
        useInscribedRadius: Boolean
    ): ArrayList<ArrayList<WebCell>> {
        val web: ArrayList<ArrayList<WebCell>> = ArrayList()
        web.add(ArrayList())
        web.add(ArrayList())
        val centerX = width / 2f
        val centerY = height / 2f
        // Radius of the inner circle, using 75% of the height as its diameter: 375 for a height of
        // 1000.
        val distributionRadius = height * 0.75f / 2f
        // With the default 50, maxSize 100 and scale 1, this is 50 px.
        val targetDiameter = ceil(targetSize100Percent * maxSize / 100.0 * defaultScale)

        // Half the diagonal of a square target, so the cell clears the target's corners: about
        // 35.36 for a 50 px diameter. The inscribed option uses half the diameter instead, which
        // is 25.
        var objRadius = sqrt(2.0) / 2.0 * targetDiameter
        if (useInscribedRadius) {
            objRadius = targetDiameter / 2.0
        }
        val maxDiag = ceil(objRadius * 2.0).toFloat()

        // Inner edge of row 1: the half-diagonal distance sqrt(2) * objRadius plus objRadius. For
        // 35.36 this is ceil(50 + 35.36) = 86; row 0 is the disk inside this radius.
        val firstRowInnerRadius = ceil(sqrt(objRadius * objRadius * 2.0) + objRadius).toFloat()

        val ptRadiusForWeb = distributionRadius - firstRowInnerRadius

        // Counts the rows of at least maxDiag width that fit between firstRowInnerRadius and the
        // circle edge. With 375 - 86 = 289 and maxDiag 71, floor gives 4.
        val rows = floor((ptRadiusForWeb / maxDiag).toDouble())
            .toFloat()

        // Actual row width once the space is spread evenly: floor(289 / 4) = 72.
        val ptDiamForWeb = floor((ptRadiusForWeb / rows).toDouble())
            .toFloat()

        // Corner omitted from the outer rows
        val omitCornerSize = ceil(defaultScale * 60.0).toFloat()
        // Outer rows stop at the distance from the centre to a point inset omitCornerSize from the
        // screen corner. For a 1600 x 1000 view at scale 1 that is sqrt(740² + 440²), floored to
        // 860.
        val cornerX = centerX - omitCornerSize
        val cornerY = centerY - omitCornerSize
        // Number of full outer rows between the circle and that distance: floor((860 - 375) / 72)
        // = 6.
        val rowLimit = floor(
            (floor(sqrt((cornerX * cornerX + cornerY * cornerY).toDouble())).toInt() - distributionRadius).toDouble() /
                    ptDiamForWeb
        ).toFloat()

        // distToTopOfWeb is the distance from the centre to the top edge at half the label width
        // sideways, where the top label area begins. Rings between it and the band above the score
        // and time are cut short of that area.
        val omitSquareSize = ceil(SENToolUIParams.labelWidth / 2.0f).toInt()
        val distToTopOfWeb = floor(sqrt((omitSquareSize * omitSquareSize + centerY * centerY).toDouble()))
            .toInt()

        // Rows inside the distribution circle
        for (row in 0..rows.toInt()) {

            // Row 0 covers the centre disk of radius firstRowInnerRadius. Row n ≥ 1 starts at (n -
            // 1) * ptDiamForWeb + firstRowInnerRadius.
            val ptMinTanRadius =
                if (row == 0) 0.0 else ((row - 1) * ptDiamForWeb + firstRowInnerRadius).toDouble()
            val radiusOffset = if (row == 0) firstRowInnerRadius / 2.0 else ptDiamForWeb / 2.0
            val ptAvgTanRadius = ptMinTanRadius + radiusOffset
            val ptMaxTanRadius = ptAvgTanRadius + radiusOffset

            // Counts how many target-wide slices, each twice atan(objRadius / mid-radius), fit
            // into 90 degrees. Row 1, with mid-radius 122, gives slices of about 32.3 degrees, so
            // it has 2 cells of 45 degrees. Row 0, at mid-radius 43, gets one 90-degree cell.
            val maxAngleOffset =
                floor(90 / (atan(objRadius / ptAvgTanRadius) * 180 / PI * 2.0)).toInt()

            val angleDiff = 90.0 / maxAngleOffset
            for (col in 0 until maxAngleOffset) {
                val cell = WebCell()

                cell.quadrant = 0
                cell.row = row

                cell.index = col

                // Cells tile the row evenly from 0 degrees. angleMiddle is the centre angle, and
                // tangentMin and tangentMax are the radial bounds.
                cell.angleStart = col * angleDiff

                cell.angleMiddle = cell.angleStart + angleDiff / 2
                cell.angleEnd = cell.angleStart + angleDiff
                cell.tangentMin = ptMinTanRadius
                cell.tangentMax = ptMaxTanRadius
                web[0].add(cell)
            }
        }

        // Rows outside the distribution circle
        var row = 0
        while (row < rowLimit) {
            // Outer rows start exactly on the inner circle and step outward by the same width as
            // the inner rows.
            val ptMinTanRadius = distributionRadius + row * ptDiamForWeb
            val radiusHalfStep = ptDiamForWeb / 2f
            val ptAvgTanRadius = ptMinTanRadius + radiusHalfStep

            val ptMaxTanRadius = radiusHalfStep + ptAvgTanRadius

            // Angular width in degrees that one target needs at this ring's mid-radius.
            val angleHalfStep = atan(objRadius / ptAvgTanRadius) * 180 / PI * 2.0

            val maxAngleOffset: Int
            val angleDiff: Double

            var angleStartOffset = 0.0

            // When the ring's outer edge passes the side edge, its arc runs from where it leaves
            // the side to where it meets the top. In the 1600 x 1000 example, outer row 5 ends at
            // R = 375 + 6 * 72 = 807, so the arc runs from acos(800/807) ≈ 7.5 to asin(500/807) ≈
            // 38.3 degrees.
            if (ptMaxTanRadius > centerX) {

                angleStartOffset = acos(centerX / ptMaxTanRadius.toDouble()) * 180 / PI
                val angleOffset = asin(centerY / ptMaxTanRadius.toDouble()) * 180 / PI - angleStartOffset
                maxAngleOffset = floor(angleOffset / angleHalfStep).toInt()
                angleDiff = angleOffset / maxAngleOffset
            } else if (ptMaxTanRadius > distToTopOfWeb) {
                val angleOffset = asin(centerY.toDouble() / ptMaxTanRadius) * 180 / PI

                maxAngleOffset = floor(angleOffset / angleHalfStep).toInt()
                angleDiff = angleOffset / maxAngleOffset
            } else if (ptMaxTanRadius > centerY - (SENToolUIParams.scoreHeight + SENToolUIParams.timeHeight) &&
                ptMaxTanRadius <= distToTopOfWeb
            ) {
                // The ring reaches the band holding the score and time but not the top edge. Its
                // arc stops at the angle of the label area's lower corner, which lies half the
                // label width sideways and that band's height below the top.
                val angleOffset = 90.0 - atan(
                    (SENToolUIParams.labelWidth / 2.0f).toDouble() /
                            (centerY - (SENToolUIParams.scoreHeight + SENToolUIParams.timeHeight))
                ) * 180 / PI

                maxAngleOffset = floor(angleOffset / angleHalfStep).toInt()
                angleDiff = angleOffset / maxAngleOffset
            } else {
                // The ring is clear of every edge, so it gets the whole quarter circle, as the
                // inner rows do.
                maxAngleOffset = floor(90 / angleHalfStep).toInt()
                angleDiff = 90.0 / maxAngleOffset
            }

            // A zero count leaves the row without cells; angleDiff is then never used.
            for (col in 0 until maxAngleOffset) {
                val cell = WebCell()

                cell.quadrant = 0
                // Row numbers continue after the inner rows, so the first outer row is rows + 1.
                cell.row = rows.toInt() + 1 + row

                cell.index = col

                cell.angleStart = angleStartOffset + col * angleDiff

                cell.angleMiddle = cell.angleStart + angleDiff / 2

                cell.angleEnd = cell.angleStart + angleDiff
                cell.tangentMin = ptMinTanRadius.toDouble()
                cell.tangentMax = ptMaxTanRadius.toDouble()
                web[1].add(cell)
            }
            row++
        }

        // Requests a redraw after rebuilding the cells.
        invalidate()
        return web
    }

    /**
     * Handles one tap. It skips the tap while finishing or paused, finds which slot was hit,
     * records statistics, then scores and respawns the hit slot. The hit test compares tapPoint
     * with each target's on-screen rectangle.
     */
    override fun handleTapDown(tapPoint: Point) {
        if (isFinishingGame || isGamePaused) {
            return
        }

        // The quadrant comes from the tap position, not from the hit target, so statistics are
        // filed under the tapped quadrant.
        val touchQuadrant = quadrantFromPoint(tapPoint)

        // Find the target under the tap
        var activeView: ViewCoordinationTarget? = null

        val coordinatesOutput = IntArray(2)

        // Slots are tested in the order 0, 1, 2 and the first match wins, so where two targets
        // overlap the lower index takes the tap.
        viewTarget0!!.getLocationOnScreen(coordinatesOutput)
        val frame = Rect(
            coordinatesOutput[0], coordinatesOutput[1],
            coordinatesOutput[0] + viewTarget0!!.width,
            coordinatesOutput[1] + viewTarget0!!.height
        )
        if (frame.contains(tapPoint!!.x, tapPoint.y)) {
            activeView = viewTarget0
        } else if (concurrent > 1) {
            viewTarget1!!.getLocationOnScreen(coordinatesOutput)
            val frame = Rect(
                coordinatesOutput[0], coordinatesOutput[1],
                coordinatesOutput[0] + viewTarget1!!.width,
                coordinatesOutput[1] + viewTarget1!!.height
            )
            if (frame.contains(tapPoint.x, tapPoint.y)) {
                activeView = viewTarget1
            } else if (concurrent > 2) {
                viewTarget2!!.getLocationOnScreen(coordinatesOutput)
                val frame = Rect(
                    coordinatesOutput[0], coordinatesOutput[1],
                    coordinatesOutput[0] + viewTarget2!!.width,
                    coordinatesOutput[1] + viewTarget2!!.height
                )
                if (frame.contains(tapPoint.x, tapPoint.y)) {
                    activeView = viewTarget2
                }
            }
        }

        // Must run before updateTarget, which overwrites the view's appearanceTimestamp, isOut,
        // isGo and position that the statistics read.
        updateQuadrantsStats(activeView, touchQuadrant, tapPoint)

        // Update game score & targets
        if (activeView != null) {
            // Any hit scores, whatever the target's isGo.
            resultToolScore++
            SoundsManager.playSound(context.applicationContext, R.raw.sheen)
            (activeView.tag as Int).let { updateTarget(it) }
        }
        // Runs on misses too, resending the unchanged score.
        uiUpdater!!.updateScore(resultToolScore, SENUIControlType.CENTER_1)
    }

    /**
     * Adds one tap to the statistics of touchQuadrant. A hit adds reaction time and distance
     * error, split by whether the target sits inside or outside the inner circle. A miss adds a
     * failure, split by whether the tap itself fell inside.
     */
    fun updateQuadrantsStats(
        imageView: ViewCoordinationTarget?,
        touchQuadrant: Int,
        tapPoint: Point?
    ) {
        if (imageView != null) {
            // Halts the hit target's timers before it is replaced.
            imageView.stopTimers()
            val currentTime = System.currentTimeMillis()
            // Reaction time in ms since updateTarget stamped the target's appearance.
            val speedMsec = currentTime - imageView.appearanceTimestamp
            val quadrant = quadrants[touchQuadrant]!!
            quadrant.speed += speedMsec
            quadrant.totalTouchesSucceeded++
            val maxRadius = imageView.width / 2

            // Distance from the tap to the target centre (translation plus half the width). It is
            // capped at the target's radius, so a tap in a corner of the bounding box counts no
            // worse than one on the rim.
            val diffX = tapPoint!!.x - (imageView.translationX.toInt() + imageView.width / 2)
            val diffY = tapPoint.y - (imageView.translationY.toInt() + imageView.height / 2)
            val distanceFromCenter =
                sqrt((diffX * diffX).toDouble() + diffY * diffY).toInt()
            val allowedError = if (distanceFromCenter <= maxRadius) {
                distanceFromCenter
            } else {
                maxRadius
            }

            // Converts the pixel error to millimetres
            val heightInMm = 25.4
            val maxHeightinPx = 264.0
            // At defaultScale 1, a 132 px error gives 132 / 264 * 25.4 = 12.7.
            val errorMM = allowedError / maxHeightinPx * heightInMm * defaultScale

            quadrant.precision += errorMM
            // In and out follow where the target was placed (isOut), not where the tap landed.
            if (imageView.isOut) {
                quadrant.speedOut += speedMsec
                quadrant.totalTouchesSucceededOut++
                quadrant.precisionOut += errorMM
            } else {
                quadrant.speedIn += speedMsec
                quadrant.totalTouchesSucceededIn++
                quadrant.precisionIn += errorMM
            }

            // A hit on a no-go target is counted both as succeeded above and as incorrect here.
            if (!imageView.isGo) {
                if (imageView.isOut) {
                    quadrant.totalTouchesIncorrectOut++
                } else {
                    quadrant.totalTouchesIncorrectIn++
                }
            }
        } else {
            // A miss is split by the tap position; a null tap point is taken as (0, 0).
            val isInside = isPointInInnerCircle(
                tapPoint?.x?.toFloat() ?: 0f,
                tapPoint?.y?.toFloat() ?: 0f
            )
            val quadrant = quadrants[touchQuadrant]!!
            quadrant.totalTouchesFailed++
            if (isInside) {
                quadrant.totalTouchesFailedIn++
            } else {
                quadrant.totalTouchesFailedOut++
            }
        }
    }


    /**
     * Tests against the inner circle, whose diameter is 75% of the height. It compares squared
     * distances, so no square root is needed, and points on the rim count as inside.
     */
    protected fun isPointInInnerCircle(pointX: Float, pointY: Float): Boolean {
        val centerX = width / 2f
        val centerY = height / 2f
        val innerRadius = (height * 75f / 100f) / 2f
        val distance = (pointX - centerX) * (pointX - centerX) + (pointY - centerY) * (pointY - centerY)
        return distance <= innerRadius * innerRadius
    }

    /**
     * Default replacement: a go target in a quadrant drawn from the configured weights.
     */
    protected open fun updateTarget(targetIndex: Int) {
        updateTarget(targetIndex, false)
    }

    fun updateTarget(targetIndex: Int, isNoGo: Boolean) {
        val quadrantNumber = generateQuadrantFor(
            intArrayOf(
                quadrantDistribution1,
                quadrantDistribution2,
                quadrantDistribution3,
                quadrantDistribution4
            )
        )
        updateTarget(targetIndex, isNoGo, quadrantNumber)
    }

    /**
     * Any index other than 1 or 2 resolves to viewTarget0.
     */
    fun updateTarget(targetIndex: Int, isNoGo: Boolean, quadrantNumber: Int) {
        var viewTarget = viewTarget0
        when (targetIndex) {
            1 -> viewTarget = viewTarget1
            2 -> viewTarget = viewTarget2
            else -> {}
        }
        updateTarget(targetIndex, isNoGo, quadrantNumber, viewTarget)
    }

    /**
     * Places one target. It counts the target for its quadrant, picks an asset, a size and an
     * inside or outside area, and finds a centre in the quadrant-relative frame that avoids other
     * targets. It then mirrors that centre into view coordinates and shows the view. When
     * concurrent > 1, targetIndex must be 0..2 and match targetView, because it drops that slot
     * from the overlap check.
     */
    fun updateTarget(
        targetIndex: Int,
        isNoGo: Boolean,
        quadrantNumber: Int,
        targetView: ViewCoordinationTarget?
    ) {
        val quadrantForStats = quadrants[quadrantNumber]!!
        // Counted before an asset is chosen, so the quadrant total rises even when no asset is
        // available and nothing is shown.
        quadrantForStats.totalTargets++

        val target = generateGameTarget(isNoGo) ?: return

        // Uses the same scaling as generateWeb: asset size 60 at scale 1.5 gives floor(50 * 60 /
        // 100 * 1.5) = 45.
        val size = floor(targetSize100Percent * target.size / 100.0 * defaultScale).toInt()
        val isInside = generateDistribution()
        if (isInside) {
            totalTargetsShownIn++
        } else {
            totalTargetsShownOut++
        }
        // Integer arithmetic: a height of 1000 gives 500 * 75 / 100 = 375, the same radius
        // isPointInInnerCircle uses for even heights.
        val distributionAreaRadius = height / 2 * 75 / 100
        var center = if (isInside) {
            generateCenterPositionForInnerCircle(distributionAreaRadius, size)
        } else {
            generateCenterPositionForOuterCircle(distributionAreaRadius, size, quadrantNumber)
        }
        // Only targets in the same quadrant and area are compared, because centres are stored in
        // the quadrant-relative frame and only those share it.
        if (concurrent > 1) {
            val otherViews = mutableListOf(viewTarget0, viewTarget1, viewTarget2)
            otherViews.removeAt(targetIndex)
            // Both circles are flipped about the same line, so their relative position, and with
            // it any overlap, is unchanged.
            val flippedYCenter = height / 2

            var overlaps = true
            // Bounded: a ring too small for the targets would otherwise never find a free place.
            var attempts = 0
            // Makes at most 50 checks. If the last one still overlaps, the centre drawn after it
            // is used unchecked.
            while (overlaps && attempts++ < 50) {
            overlaps = false
            for (otherView in otherViews) {
                val filteredActiveView = otherView!!
                // A slot whose pointForQ0 is null is skipped.
                if (filteredActiveView.quadrant == quadrantNumber && filteredActiveView.isOut == !isInside
                    && filteredActiveView.pointForQ0 != null
                ) {
                    val point0Q0 = Point(filteredActiveView.pointForQ0!!)
                    point0Q0.y = (flippedYCenter - point0Q0.y)
                    // Uses the other target's current laid-out width as its diameter.
                    val radius = filteredActiveView.width / 2f
                    val path = Path()
                    path.addCircle(
                        point0Q0.x.toFloat(),
                        point0Q0.y.toFloat(),
                        radius,
                        Path.Direction.CCW
                    )

                    val boundingRect = RectF()
                    path.computeBounds(boundingRect, true)
                    val boundsPathDestination = Region(
                        boundingRect.left.toInt(),
                        boundingRect.top.toInt(),
                        boundingRect.right.toInt(),
                        boundingRect.bottom.toInt()
                    )
                    val destinationRegion = Region()
                    // setPath clips the circle to its own bounding rectangle, turning the path
                    // into a pixel region.
                    destinationRegion.setPath(path, boundsPathDestination);

                    val point0Q0New = Point(center)
                    point0Q0New.y = flippedYCenter - point0Q0New.y
                    val newSourceRadius = size / 2f
                    val newPath = Path()
                    newPath.addCircle(
                        point0Q0New.x.toFloat(),
                        point0Q0New.y.toFloat(),
                        newSourceRadius,
                        Path.Direction.CCW
                    )

                    val newBoundingRect = RectF()
                    newPath.computeBounds(newBoundingRect, true);
                    val boundsNewTargetPath = Region(
                        newBoundingRect.left.toInt(),
                        newBoundingRect.top.toInt(),
                        newBoundingRect.right.toInt(),
                        newBoundingRect.bottom.toInt()
                    )
                    val sourceRegion = Region()
                    sourceRegion.setPath(newPath, boundsNewTargetPath);
                    // quickReject returns true when the bounds cannot intersect, which spares the
                    // exact test. op with INTERSECT then returns true when the overlap is
                    // non-empty. op replaces destinationRegion with the intersection, but that
                    // region is built anew for each comparison.
                    if (!destinationRegion.quickReject(sourceRegion) && destinationRegion.op(sourceRegion, Region.Op.INTERSECT)) {
                        overlaps = true
                        break
                    }
                }
            }
            if (overlaps) {
                center = if (isInside) {
                    generateCenterPositionForInnerCircle(distributionAreaRadius, size)
                } else {
                    generateCenterPositionForOuterCircle(distributionAreaRadius, size, quadrantNumber)
                }
            }
            }
        }
        targetView!!
        // Keeps the quadrant-relative centre for later overlap checks by other slots.
        targetView.pointForQ0 = Point(center.x, center.y)
        // Loads the asset through the shared cache; the work is dispatched to the main thread
        // rather than run inline.
        CoroutineScope(Dispatchers.Main).launch {
            targetView.image = MediaManager.drawableWithCache(target, DRAWABLE_CACHE, context)
        }
        val centerPoint = Point(width / 2, height / 2)
        val pointToApply = Point(center)
        // Mirrors the quadrant-relative centre into the view: quadrant 0 top-right, 1
        // bottom-right, 2 bottom-left, 3 top-left. In a 1600 x 1000 view, centre (100, 50) in
        // quadrant 2 lands at (700, 550).
        when (quadrantNumber) {
            0 -> {
                pointToApply.x = centerPoint.x + center.x
                pointToApply.y = centerPoint.y - center.y
            }
            1 -> {
                pointToApply.x = centerPoint.x + center.x
                pointToApply.y = centerPoint.y + center.y
            }
            2 -> {
                pointToApply.x = centerPoint.x - center.x
                pointToApply.y = centerPoint.y + center.y
            }
            3 -> {
                pointToApply.x = centerPoint.x - center.x
                pointToApply.y = centerPoint.y - center.y
            }
            else -> {}
        }
        targetView.pointForQ0 = Point(center.x, center.y)
        targetView.size =  target.size
        targetView.isGo = !isNoGo
        targetView.quadrant = quadrantNumber
        targetView.isOut = !isInside
        // Start time for the reaction speed measured in updateQuadrantsStats.
        targetView.appearanceTimestamp = System.currentTimeMillis()

        // The translation puts the view's centre on the mirrored point: a 100 px target centred at
        // (700, 550) gets translation (650, 500).
        targetView.layoutParams = RelativeLayout.LayoutParams(size, size)
        targetView.translationX = pointToApply.x - size / 2f
        targetView.translationY = pointToApply.y - size / 2f

        CoroutineScope(Dispatchers.Main).launch {
            val drawable = MediaManager.drawableWithCache(target, DRAWABLE_CACHE, context) ?: return@launch
            // Draws from a mutated copy of the cached drawable, so changes to this view's image do
            // not alter the shared cached instance or other targets that use it.
            val state = drawable.constantState?.newDrawable()?.mutate() ?: drawable.mutate()
            targetView.setTargetImageNormal(state)
        }
        targetView.setOpacity(target.opacity)
        targetView.visibility = View.VISIBLE
        invalidate()
    }

    /**
     * A target whose disappear timer ran out is replaced in its slot, as after a hit.
     */
    override fun targetViewShouldDisappear(viewTarget: ViewCoordinationTarget?) {
        (viewTarget?.tag as? Int)?.let { updateTarget(it) }
    }

    /**
     * Delegates to GeometryUtil with this view's size; a null point throws.
     */
    fun quadrantFromPoint(touchPoint: Point?): Int {
        return GeometryUtil.quadrantFromPoint(touchPoint!!, width, height)
    }

    /**
     * Picks uniformly among the no-go or go assets of the current settings. It returns null when
     * that list is empty or there are no settings, and updateTarget then returns without moving or
     * showing the slot.
     */
    open fun generateGameTarget(isNoGo: Boolean): Asset? {
        val setting: ActivitySettings? = gameSetting

        val targets: List<Asset?> = if (isNoGo) {
            setting?.targetsNoGo ?: emptyList()
        } else {
            setting?.targetsGo ?: emptyList()
        }

        if (targets.isEmpty()) {
            return null
        }
        val i = ThreadLocalRandom.current().nextInt(0, targets.size)
        return targets[i]
    }
     /**
      * Weighted pick with i from 1 to 100: distributions[1] maps to quadrant 0, [3] to 1, [2] to 2
      * and [0] to 3. For [10, 20, 30, 40], i ≤ 20 gives 0, ≤ 60 gives 1, ≤ 90 gives 2, and the
      * last 10 values give 3. Fewer than four entries, or a sum other than 100, gives a uniform
      * pick of 0..3.
      */
     fun generateQuadrantFor(distributions: IntArray): Int {
         if (distributions.size < 4 || distributions.sum() != 100) {
             return ThreadLocalRandom.current().nextInt(0, 4);
         }

         val i = ThreadLocalRandom.current().nextInt(1, 101);
         val sections = arrayOf(
             distributions[0],
             distributions[1],
             distributions[2],
             distributions[3]);

         if (i <= sections[1]) {
             return 0;
         }
         if (i <= sections[1] + sections[3]) {
             return 1;
         }
         if (i <= sections[1] + sections[3] + sections[2]) {
             return 2;
         }
        return 3;
    }

    /**
     * True with a peripheralDistributionInside percent chance. A draw from 1 to 100 is inside when
     * it is ≤ that value, so 70 means 70 of 100 values; 0 or below is never inside and 100 or
     * above always is.
     */
    fun generateDistribution(): Boolean {
        val quadrants =
            gameSetting.peripheralDistributionInside
        val random = ThreadLocalRandom.current().nextInt(1, 101)
        return random <= quadrants
    }

    // Random target center inside the inner circle, relative to the quadrant origin
    fun generateCenterPositionForInnerCircle(
        innerCircleRadius: Int,
        objectSize: Int
    ): Point {
        // Picks a random angle in whole degrees from 0 to 90 and a random radius, then shifts the
        // point by half the target size on both axes so the square stays off the axes. adjRadius
        // leaves room for that shift plus the half-diagonal. Size 50 and radius 375 give 375 - 2 *
        // 36 = 303, so a centre lies at most about 35.4 + 303 from the origin and the far corner
        // within about 374 of it, inside the circle.
        val center = Point()
        val halfSize = objectSize / 2.0
        val deltaFromEdgeX = ceil(halfSize).toInt()
        val deltaFromEdgeY = ceil(halfSize).toInt()
        val adjRadius = floor(
            (innerCircleRadius - ceil(
                sqrt((deltaFromEdgeX * deltaFromEdgeX + deltaFromEdgeY * deltaFromEdgeY).toDouble())
            ).toInt() * 2).toDouble()
        ).toInt()
        // nextInt's upper bound is exclusive, so 91 includes 90.
        val degree = ThreadLocalRandom.current().nextInt(0, 91)
        val radius = RandomUtil.randomInt(0, adjRadius).toDouble()
        val angle = degree * PI / 180

        // Polar to Cartesian relation:
        // x = center Xi + R*cos(ang)
        // y = center Yi + R*sin(ang)
        val x = floor(cos(angle) * radius).toInt()
        val y = floor(radius * sin(angle)).toInt()

        center.x = deltaFromEdgeX + x
        center.y = deltaFromEdgeY + y
        return center
    }

    /**
     * Sets the areas to keep clear in the quadrant-relative frame. The first is a block of half
     * the label width by itemSlope next to the vertical axis at the outer edge. The second, for
     * quadrant 0 only, is a square of 60 px times defaultScale in the far corner. Bottom quadrants
     * 1 and 2 use completeHeight for the block; top quadrants 0 and 3 use the score plus time
     * heights.
     */
    fun generateCenterPositionForOuterCircle(
        innerCircleRadius: Int,
        objectSize: Int,
        quadrant: Int
    ): Point {
        val itemSlope = if (quadrant != 0 && quadrant != 3) {
            SENToolUIParams.completeHeight
        } else {
            SENToolUIParams.scoreHeight + SENToolUIParams.timeHeight
        }

        val sourceSizeOmitTL = Size(SENToolUIParams.labelWidth / 2, itemSlope)

        val extraLongWidth = if (quadrant == 0) (defaultScale * 60.0).toInt() else 0
        val sourceSizeOmitTR = Size(extraLongWidth, extraLongWidth)

        return generateCenterPositionForOuterCircle(
            innerCircleRadius,
            objectSize,
            sourceSizeOmitTL,
            sourceSizeOmitTR
        )
    }

    /**
     * Returns a random centre outside the inner circle, with the target wholly on screen and clear
     * of the omitted blocks. It picks an angle up to a limit where enough radial room remains and
     * finds the distance along that ray to the first edge or block it meets. It then picks a
     * radius between innerCircleRadius and that distance.
     */
    fun generateCenterPositionForOuterCircle(
        innerCircleRadius: Int,
        objectSize: Int,
        sizeOmitTL: Size,
        sizeOmitTR: Size
    ): Point {
        // Limits for the point before half the size is added back at the end, so the target's edge
        // can reach the view edge. Width 1600 and size 100 give 700; adding 50 puts the target
        // centre 750 out, with its edge at 800.
        val maxTranslatedPoint = Size(
            width / 2 - objectSize,
            height / 2 - objectSize
        )
        val sourceTranslatedInnerCircleRadius = (objectSize / 2.0f).toDouble()

        // Height of the label block's lower edge. critAngle is the ray through that block's
        // corner; steeper rays meet the block's edge instead of the outer edge.
        var flippedYY = (maxTranslatedPoint.height - sizeOmitTL.height).toDouble()


        val critAngle = floor(atan(flippedYY / sizeOmitTL.width) * 180 / PI)
        var maxRadialFactor = 90.0
        // When the block reaches inside the inner circle, steep rays have no room beyond it. The
        // maximum angle is lowered a quarter degree at a time until the ray's room, flippedYY /
        // sin(angle), is at least the circle radius. Once the angle drops below critAngle the full
        // height is used instead, and the search stops at 0.25.
        if (flippedYY < innerCircleRadius) {
            do {
                if (!(maxRadialFactor > 0.25)) {
                    break
                }
                maxRadialFactor -= 1.0 / 4
                if (maxRadialFactor < critAngle) {
                    flippedYY = maxTranslatedPoint.height.toDouble()
                }
            } while (floor(flippedYY / sin(maxRadialFactor * PI / 180)) < innerCircleRadius)
        }
        // Whole degrees from 0 up to the floored limit.
        val angDegree = RandomUtil.randomInt(0, floor(maxRadialFactor).toInt()).toDouble()
        val angle = angDegree * PI / 180
        var maxRadius = 0.0


        // With a second omitted square the limiting edge depends on more angle ranges
        if (sizeOmitTR.width != 0 && sizeOmitTR.height != 0) {

            val critAngle0 = atan(
                ((maxTranslatedPoint.height - sizeOmitTR.height).toFloat() / maxTranslatedPoint.width).toDouble()
            ) * 180 / PI
            val critAngle1 = atan(
                ((maxTranslatedPoint.height - sizeOmitTR.height).toFloat() /
                        (maxTranslatedPoint.width - sizeOmitTR.width)).toDouble()
            ) * 180 / PI
            val critAngle2 = atan(
                (maxTranslatedPoint.height.toFloat() / (maxTranslatedPoint.width - sizeOmitTR.width)).toDouble()
            ) * 180 / PI

            if (angDegree <= critAngle0) {
                maxRadius = floor(maxTranslatedPoint.width / cos(angle))
            } else if (angDegree <= critAngle1) {
                val calcMaxRadius0 = maxTranslatedPoint.height - sizeOmitTR.height
                maxRadius = floor(calcMaxRadius0 / sin(angle))
            } else if (angDegree <= critAngle2) {
                val calcMaxRadius0 = maxTranslatedPoint.width - sizeOmitTR.width
                maxRadius = floor(calcMaxRadius0 / cos(angle))
            } else if (angDegree < critAngle) {
                val calcMaxRadius0 = maxTranslatedPoint.height
                maxRadius = floor(calcMaxRadius0 / sin(angle))
            } else {
                maxRadius = floor((maxTranslatedPoint.height - sizeOmitTL.height).toFloat() / sin(angle))
            }
        } else {
            // Without the square, only the side edge, the outer edge and the label block remain.
            // For W 700 and H 400 the split is at atan(400/700) ≈ 29.7 degrees; at 20 degrees the
            // ray meets the side at floor(700 / cos 20°) = 744.
            val critAngleFull = atan(
                (maxTranslatedPoint.height.toFloat() / maxTranslatedPoint.width).toDouble()
            ) * 180 / PI
            if (angDegree <= critAngleFull) {
                maxRadius = floor(maxTranslatedPoint.width.toFloat() / cos(angle))
            } else {
                val calcMaxRadius0 = maxTranslatedPoint.height.toDouble()

                if (angDegree >= critAngle) {
                    maxRadius = floor((calcMaxRadius0 - sizeOmitTL.height) / sin(angle))
                } else {
                    maxRadius = floor(calcMaxRadius0 / sin(angle))
                }
            }
        }
        val sourceMaxPtRadius = maxRadius

        // The radius is drawn from innerCircleRadius out to the edge distance, so the reference
        // point lies on or past the circle.
        val randomRadius = RandomUtil.randomInt(
            innerCircleRadius,
            sourceMaxPtRadius.toInt()
        ).toDouble()


        // Adding half the size moves the centre so the target's near edge clears the axes and its
        // far edge reaches at most the view edge.
        val x = (cos(angle) * randomRadius + sourceTranslatedInnerCircleRadius).toInt()
        val y = (randomRadius * sin(angle) + sourceTranslatedInnerCircleRadius).toInt()
        return Point(x, y)
    }

    /**
     * Clears the finishing flag before the base start, so taps are accepted again.
     */
    override fun startGame() {
        isFinishingGame = false
        super.startGame()
    }

    /**
     * Blocks taps and stops every target timer before the base finish runs, so no hit or timeout
     * places another target while the game ends.
     */
    override fun finishGame() {
        isFinishingGame = true
        stopAllTimers()
        super.finishGame()
    }

    /**
     * Always writes the score. The other keys are written only when shouldGatherQuadrantsStats is
     * set, and accuracy keys only for ActivitySettingsChoiceReaction settings. Half indices follow
     * the quadrant layout: 0 top (quadrants 0 and 3), 1 bottom (1 and 2), 2 left (2 and 3), 3
     * right (0 and 1).
     */
    override fun generateGameResults() {
        super.generateGameResults()
        gameResult!!.setObject(Keys.score, resultToolScore)
        if (shouldGatherQuadrantsStats) {
            if (gameSetting is ActivitySettingsChoiceReaction) {
                gameResult!!.setObject(
                    Keys.accuracyQuadrant0,
                    quadrants[0]!!.accuracyAverage()
                )
                gameResult!!.setObject(
                    Keys.accuracyQuadrant1,
                    quadrants[1]!!.accuracyAverage()
                )
                gameResult!!.setObject(
                    Keys.accuracyQuadrant2,
                    quadrants[2]!!.accuracyAverage()
                )
                gameResult!!.setObject(
                    Keys.accuracyQuadrant3,
                    quadrants[3]!!.accuracyAverage()
                )
            }
            gameResult!!.setObject(
                Keys.precisionQuadrant0,
                quadrants[0]!!.precisionAverage()
            )
            gameResult!!.setObject(
                Keys.precisionQuadrant1,
                quadrants[1]!!.precisionAverage()
            )
            gameResult!!.setObject(
                Keys.precisionQuadrant2,
                quadrants[2]!!.precisionAverage()
            )
            gameResult!!.setObject(
                Keys.precisionQuadrant3,
                quadrants[3]!!.precisionAverage()
            )
            gameResult!!.setObject(
                Keys.speedQuadrant0,
                quadrants[0]!!.speedAverage()
            )
            gameResult!!.setObject(
                Keys.speedQuadrant1,
                quadrants[1]!!.speedAverage()
            )
            gameResult!!.setObject(
                Keys.speedQuadrant2,
                quadrants[2]!!.speedAverage()
            )
            gameResult!!.setObject(
                Keys.speedQuadrant3,
                quadrants[3]!!.speedAverage()
            )
            if (gameSetting is ActivitySettingsChoiceReaction) {
                gameResult!!.setObject(
                    Keys.accuracyTop,
                    accuracyAverage(0)
                )
                gameResult!!.setObject(
                    Keys.accuracyBottom,
                    accuracyAverage(1)
                )
                gameResult!!.setObject(
                    Keys.accuracyLeft,
                    accuracyAverage(2)
                )
                gameResult!!.setObject(
                    Keys.accuracyRight,
                    accuracyAverage(3)
                )
            }
            gameResult!!.setObject(Keys.precisionTop, precisionAverage(0))
            gameResult!!.setObject(
                Keys.precisionBottom,
                precisionAverage(1)
            )
            gameResult!!.setObject(Keys.precisionLeft, precisionAverage(2))
            gameResult!!.setObject(Keys.precisionRight, precisionAverage(3))
            gameResult!!.setObject(Keys.speedTop, speedAverage(0))
            gameResult!!.setObject(
                Keys.speedBottom,
                speedAverage(1)
            )
            gameResult!!.setObject(Keys.speedLeft, speedAverage(2))
            gameResult!!.setObject(Keys.speedRight, speedAverage(3))
            if (gameSetting is ActivitySettingsChoiceReaction) {
                gameResult!!.setObject(Keys.accuracyIn, accuracyAverageIn())
            }
            gameResult!!.setObject(
                Keys.precisionIn,
                precisionAverageIn()
            )
            gameResult!!.setObject(Keys.speedIn, speedAverageIn())
            if (gameSetting is ActivitySettingsChoiceReaction) {
                gameResult!!.setObject(Keys.accuracyOut, accuracyAverageOut())
            }
            gameResult!!.setObject(
                Keys.precisionOut,
                precisionAverageOut()
            )
            gameResult!!.setObject(Keys.speedOut, speedAverageOut())
            if (gameSetting is ActivitySettingsChoiceReaction) {
                gameResult!!.setObject(
                    Keys.accuracyOverall,
                    accuracyAverageOverall()
                )
            }
            gameResult!!.setObject(
                Keys.precisionOverall,
                precisionAverageOverall()
            )
            gameResult!!.setObject(
                Keys.speedOverall,
                speedAverageOverall()
            )
            // Targets counted per quadrant in updateTarget, followed by the in/out split of
            // targets actually shown.
            gameResult!!.setObject(
                Keys.totalTargetsIn0,
                quadrants[0]!!.totalTargets
            )
            gameResult!!.setObject(
                Keys.totalTargetsIn1,
                quadrants[1]!!.totalTargets
            )
            gameResult!!.setObject(
                Keys.totalTargetsIn2,
                quadrants[2]!!.totalTargets
            )
            gameResult!!.setObject(
                Keys.totalTargetsIn3,
                quadrants[3]!!.totalTargets
            )
            gameResult!!.setObject(
                Keys.targetsShownIn,
                totalTargetsShownIn
            )
            gameResult!!.setObject(
                Keys.targetsShownOut,
                totalTargetsShownOut
            )
        }
    }

    /**
     * Mean reaction time in ms over taps on targets, counting the succeeded hits plus the
     * incorrect ones. 3000 ms over 5 succeeded and 1 incorrect gives 500; with no such taps the
     * result is 0.0.
     */
    fun speedAverageOverall(): Double {
        var sum = 0.0
        var total = 0
        for (quadrant in quadrants) {
            sum += quadrant!!.speed.toDouble()
            total += quadrant.totalTouchesSucceeded + quadrant.totalTouchesIncorrectIn + quadrant.totalTouchesIncorrectOut
        }
        if (total == 0) return 0.0
        return sum / total
    }

    /**
     * Same as the overall mean, but only for targets placed inside the inner circle.
     */
    fun speedAverageIn(): Double {
        var sum = 0.0
        var total = 0
        for (quadrant in quadrants) {
            sum += quadrant!!.speedIn.toDouble()
            total += quadrant.totalTouchesSucceededIn + quadrant.totalTouchesIncorrectIn
        }
        if (total == 0) return 0.0
        return sum / total
    }

    /**
     * Same as the overall mean, but only for targets placed outside the inner circle.
     */
    fun speedAverageOut(): Double {
        var sum = 0.0
        var total = 0
        for (quadrant in quadrants) {
            sum += quadrant!!.speedOut.toDouble()
            total += quadrant.totalTouchesSucceededOut + quadrant.totalTouchesIncorrectOut
        }
        if (total == 0) return 0.0
        return sum / total
    }

    /**
     * Mean distance error, over the same tap count as speedAverageOverall.
     */
    fun precisionAverageOverall(): Double {
        var sum = 0.0
        var total = 0
        for (quadrant in quadrants) {
            sum += quadrant!!.precision
            total += quadrant.totalTouchesSucceeded + quadrant.totalTouchesIncorrectIn + quadrant.totalTouchesIncorrectOut
        }
        if (total == 0) return 0.0
        return sum / total
    }

    fun precisionAverageIn(): Double {
        var sum = 0.0
        var total = 0
        for (quadrant in quadrants) {
            sum += quadrant!!.precisionIn
            total += quadrant.totalTouchesSucceededIn + quadrant.totalTouchesIncorrectIn
        }
        if (total == 0) return 0.0
        return sum / total
    }

    fun precisionAverageOut(): Double {
        var sum = 0.0
        var total = 0
        for (quadrant in quadrants) {
            sum += quadrant!!.precisionOut
            total += quadrant.totalTouchesSucceededOut + quadrant.totalTouchesIncorrectOut
        }
        if (total == 0) return 0.0
        return sum / total
    }

    /**
     * Share of succeeded taps among Quadrant.totalTouches() across all quadrants; 0.0 when there
     * are none.
     */
    fun accuracyAverageOverall(): Double {
        var score = 0.0
        var total = 0.0
        for (quadrant in quadrants) {
            score += quadrant!!.totalTouchesSucceeded.toDouble()
            total += quadrant.totalTouches().toDouble()
        }
        if (total == 0.0) return 0.0
        return score / total
    }

    fun accuracyAverageIn(): Double {
        var score = 0.0
        var total = 0.0
        for (quadrant in quadrants) {
            score += quadrant!!.totalTouchesSucceededIn.toDouble()
            total += quadrant.totalTouchesIn().toDouble()
        }
        if (total == 0.0) return 0.0
        return score / total
    }

    fun accuracyAverageOut(): Double {
        var score = 0.0
        var total = 0.0
        for (quadrant in quadrants) {
            score += quadrant!!.totalTouchesSucceededOut.toDouble()
            total += quadrant.totalTouchesOut().toDouble()
        }
        if (total == 0.0) return 0.0
        return score / total
    }

    /**
     * Mean reaction time for one half: 0 top, 1 bottom, 2 left, 3 right. Any other value leaves
     * total at 0 and returns 0.0.
     */
    fun speedAverage(half: Int): Double {
        val q0 = quadrants[0]!!
        val q1 = quadrants[1]!!
        val q2 = quadrants[2]!!
        val q3 = quadrants[3]!!
        var sum = 0.0
        var total = 0
        when (half) {
            0 -> {
                // Adding 0.0 makes the sum a Double before the two counters are added.
                sum = q0.speed + 0.0 + q3.speed
                total =
                    q0.totalTouchesSucceeded + q0.totalTouchesIncorrectIn + q0.totalTouchesIncorrectOut + q3.totalTouchesSucceeded + q3.totalTouchesIncorrectIn + q3.totalTouchesIncorrectOut
            }
            1 -> {
                sum = q1.speed + 0.0 + q2.speed
                total =
                    q1.totalTouchesSucceeded + q1.totalTouchesIncorrectIn + q1.totalTouchesIncorrectOut + q2.totalTouchesSucceeded + q2.totalTouchesIncorrectIn + q2.totalTouchesIncorrectOut
            }
            2 -> {
                sum = q2.speed + 0.0 + q3.speed
                total =
                    q2.totalTouchesSucceeded + q2.totalTouchesIncorrectIn + q2.totalTouchesIncorrectOut + q3.totalTouchesSucceeded + q3.totalTouchesIncorrectIn + q3.totalTouchesIncorrectOut
            }
            3 -> {
                sum = q0.speed + 0.0 + q1.speed
                total =
                    q0.totalTouchesSucceeded + q0.totalTouchesIncorrectIn + q0.totalTouchesIncorrectOut + q1.totalTouchesSucceeded + q1.totalTouchesIncorrectIn + q1.totalTouchesIncorrectOut
            }
        }
        if (total == 0) return 0.0
        return sum / total
    }

    /**
     * Precision counterpart of speedAverage, with the same half mapping and denominator.
     */
    fun precisionAverage(half: Int): Double {
        val q0 = quadrants[0]!!
        val q1 = quadrants[1]!!
        val q2 = quadrants[2]!!
        val q3 = quadrants[3]!!
        var sum = 0.0
        var total = 0
        when (half) {
            0 -> {
                sum = q0.precision + 0.0 + q3.precision
                total =
                    q0.totalTouchesSucceeded + q0.totalTouchesIncorrectIn + q0.totalTouchesIncorrectOut + q3.totalTouchesSucceeded + q3.totalTouchesIncorrectIn + q3.totalTouchesIncorrectOut
            }
            1 -> {
                sum = q1.precision + 0.0 + q2.precision
                total =
                    q1.totalTouchesSucceeded + q1.totalTouchesIncorrectIn + q1.totalTouchesIncorrectOut + q2.totalTouchesSucceeded + q2.totalTouchesIncorrectIn + q2.totalTouchesIncorrectOut
            }
            2 -> {
                sum = q2.precision + 0.0 + q3.precision
                total =
                    q2.totalTouchesSucceeded + q2.totalTouchesIncorrectIn + q2.totalTouchesIncorrectOut + q3.totalTouchesSucceeded + q3.totalTouchesIncorrectIn + q3.totalTouchesIncorrectOut
            }
            3 -> {
                sum = q0.precision + 0.0 + q1.precision
                total =
                    q0.totalTouchesSucceeded + q0.totalTouchesIncorrectIn + q0.totalTouchesIncorrectOut + q1.totalTouchesSucceeded + q1.totalTouchesIncorrectIn + q1.totalTouchesIncorrectOut
            }
        }
        if (total == 0) return 0.0
        return sum / total
    }

    /**
     * Accuracy for one half: succeeded taps over totalTouches() of its two quadrants.
     */
    fun accuracyAverage(half: Int): Double {
        var score = 0.0
        var total = 0.0
        when (half) {
            0 -> {
                score =
                    quadrants[0]!!.totalTouchesSucceeded + 0.0 + quadrants[3]!!.totalTouchesSucceeded
                total = quadrants[0]!!.totalTouches() + 0.0 + quadrants[3]!!.totalTouches()
            }
            1 -> {
                score =
                    quadrants[1]!!.totalTouchesSucceeded + 0.0 + quadrants[2]!!.totalTouchesSucceeded
                total = quadrants[1]!!.totalTouches() + 0.0 + quadrants[2]!!.totalTouches()
            }
            2 -> {
                score =
                    quadrants[2]!!.totalTouchesSucceeded + 0.0 + quadrants[3]!!.totalTouchesSucceeded
                total = quadrants[2]!!.totalTouches() + 0.0 + quadrants[3]!!.totalTouches()
            }
            3 -> {
                score =
                    quadrants[0]!!.totalTouchesSucceeded + 0.0 + quadrants[1]!!.totalTouchesSucceeded
                total = quadrants[0]!!.totalTouches() + 0.0 + quadrants[1]!!.totalTouches()
            }
        }
        if (total == 0.0) return 0.0
        return score / total
    }

    /**
     * Stops each target slot's timers, then the base class's.
     */
    override fun stopAllTimers() {
        viewTarget0?.stopTimers()
        viewTarget1?.stopTimers()
        viewTarget2?.stopTimers()
        super.stopAllTimers()
    }

    /**
     * Circle of the inner distribution area in view coordinates, computed in integer steps. Height
     * 999 gives 749 / 2 = 374, while isPointInInnerCircle uses 374.625.
     */
    protected fun pathInDistribution(): Path {
        val centerX = width / 2f
        val centerY = height / 2f
        val distributionAreaRadius = height * 75 / 100
        val radius = distributionAreaRadius / 2
        val path = Path()
        path.addCircle(
            centerX, centerY,
            radius.toFloat(), Path.Direction.CCW
        )
        return path
    }

    /**
     * Clears the drawable cache for this view's key. The key is fixed to this class's simple name,
     * so every instance and subclass shares it, and one detach empties it for all.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MediaManager.clearDrawableCache(DRAWABLE_CACHE)
    }

    companion object {
        /**
         * Cache key passed to MediaManager by updateTarget and on detach.
         */
        @JvmField
        val DRAWABLE_CACHE: String = SENCoordinationToolChildView::class.java.simpleName
    }
}
