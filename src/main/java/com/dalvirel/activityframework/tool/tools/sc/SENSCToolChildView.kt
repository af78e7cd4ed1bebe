/*
 * A shape-cancellation game view. It places go targets and distractors across four screen
 * quadrants on each attempt, records taps on them, and turns tap positions and timings into
 * left/right and center-of-cancellation scores. updateFromSetting copies the settings and rebuilds
 * the target views through setInitialState. startGame then shrinks the cell size until enough web
 * cells exist, and startAttempt places every view in a random cell of its quadrant and starts the
 * blinking. handleTapDown tallies hits, complete leads to finishAttempt, which scores the attempt
 * and schedules the next one or finishGame, and generateGameResults writes the totals. The stats
 * fields add up across attempts, while the fields without the stats prefix are reset in each
 * startAttempt.
 */
package com.dalvirel.activityframework.tool.tools.sc

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.extension.targetsGo
import com.dalvirel.activityframework.extension.targetsNoGo
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.coordination.SENCoordinationToolChildView
import com.dalvirel.activityframework.tool.tools.coordination.ViewCoordinationTarget
import com.dalvirel.activityframework.tool.tools.coordination.WebCell
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsShapeCancellation
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class SENSCToolChildView : SENCoordinationToolChildView {

    /**
     * Passes straight to the superclass and leaves the drawing flag as the superclass sets it.
     */
    protected constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * A ViewGroup skips onDraw by default, so this flag must be cleared for the invalidate at the
     * end of startAttempt to lead to a draw.
     */
    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {
        super.setWillNotDraw(false)
    }

    // region ----- Setters / Getters ----

    var subviews: ArrayList<ViewCoordinationTarget> = ArrayList()
    /**
     * Go targets of the current attempt, cleared and refilled in startAttempt.
     */
    var targetViews = ArrayList<ViewCoordinationTarget>()
    /**
     * Cells of the one web whose size produced enough cells in startGame; every quadrant draws its
     * positions from this same list, mirrored.
     */
    var allCells = ArrayList<WebCell>()
    /**
     * Together with maxTargetPoint, the box around the target centers placed in this attempt, in
     * view coordinates; a 0 coordinate is treated as not yet set.
     */
    var minTargetPoint: Point = Point()
    var maxTargetPoint: Point = Point()

    /**
     * Posts the 500 ms step between attempts; stopAllTimers clears everything pending on it.
     */
    var handlerTool: Handler = Handler()
    /**
     * Each runnable is created once and reused, so removeCallbacks in stopIntermittence can find
     * it; the handlers are replaced on every phase.
     */
    private var runnableIntermittenceShow: Runnable? = null
    private var handlerIntermittenceShow: Handler? = null
    private var runnableIntermittenceHide: Runnable? = null
    private var handlerIntermittenceHide: Handler? = null
    /**
     * Visible time of one blink in ms; only msInvisibleState is derived from the intermittence
     * setting.
     */
    var msVisibleState: Double = 100.0
    var msInvisibleState: Double = 100.0

    /**
     * Start of the current attempt, used for the total completion time.
     */
    private var startTimestamp: Long = 0
    /**
     * Time of the last go hit or of the attempt start, whichever is later; response times are
     * measured from it.
     */
    private var lastTapTimestamp: Long = 0

    /**
     * Set in startAttempt and cleared by the first complete call, so finishAttempt runs once per
     * attempt.
     */
    var canHandleComplete: Boolean = false

    // x positions of the found targets, one list per attempt
    var targetsOrder = ArrayList<ArrayList<Int>>()

    var totalTargets = 0 // controls the number of GO targets that will be drawn on the screen
    var totalDistractors = 0 // controls the number of NOGO targets that will be drawn on the screen
    /**
     * Blink setting; 0 turns blinking off, and other values set the hidden time (see
     * startIntermittence).
     */
    var itemIntermittence = 0
    var numberOfTrials = 0
    /**
     * Starts at 1 and is raised at the end of startAttempt, so during attempt k it holds k + 1.
     */
    var currentTrial = 0
    var outputMode = 0
    /**
     * Values 1 and 3 give distractors a red highlight and other values a green one; values of 2
     * and above also play sounds.
     */
    var distractorFeedback = 0

    /**
     * Milliseconds summed over all attempts.
     */
    var statsTotalCompletionTime: Long = 0
    /**
     * Sum of go-hit response gaps in ms until generateGameResults divides it by the number of
     * hits.
     */
    var statsAverageResponseTime: Long = 0
    var statsLeftSideTargetsFound = 0
    var statsRightSideTargetsFound = 0
    var statsLeftSideTargetsNotFound = 0
    var statsRightSideTargetsNotFound = 0
    var statsLeftSideTargetsFoundPercent: Double = 0.toDouble()
    var statsRightSideTargetsFoundPercent: Double = 0.toDouble()
    /**
     * The per-attempt scores from finishAttempt are summed here and divided by numberOfTrials in
     * generateGameResults.
     */
    var statsHorzLateralCoCScore: Double = 0.toDouble()
    var statsVertLateralCoCScore: Double = 0.toDouble()

    /**
     * One point per go target hit, over all attempts; distractor taps do not subtract.
     */
    var resultFinalScore = 0

    /**
     * Counts the first tap on any target, go or distractor.
     */
    var totalTouches = 0
    /**
     * Go targets placed in quadrants 2 and 3 (left) and 0 and 1 (right), summed over attempts;
     * these are the denominators of the found percentages.
     */
    var totalLeftTargets = 0
    var totalRightTargets = 0
    /**
     * Sums of the centers of go hits in this attempt, averaged in finishAttempt.
     */
    var sumTargetPositionsHorz = 0
    var sumTargetPositionsVert = 0
    var leftSideTargetsFound = 0
    var rightSideTargetsFound = 0

    // endregion

    // region ----- Setter ----

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        // Other settings types leave this view's fields unchanged; for shape cancellation the view
        // count is rebuilt to match the new totals.
        super.updateFromSetting(activitySettings)
        activitySettings.let {
            if (activitySettings is ActivitySettingsShapeCancellation) {
                this.totalTargets = activitySettings.totalTargets
                this.totalDistractors = activitySettings.totalDistractors
                this.itemIntermittence = activitySettings.intermittence
                this.numberOfTrials = activitySettings.totalTrials
                this.currentTrial = 1
                this.distractorFeedback = activitySettings.feedback
                this.outputMode = 0

                this.setInitialState()
            }
        }
    }

    /**
     * Zeroes the scores and rebuilds exactly one target view per go target and distractor, in that
     * order.
     */
    override fun setInitialState() {
        shouldGatherQuadrantsStats = false

        this.concurrent = 0
        this.resultFinalScore = 0
        this.statsTotalCompletionTime = 0
        this.statsAverageResponseTime = 0
        this.statsLeftSideTargetsFound = 0
        this.statsRightSideTargetsFound = 0
        this.statsLeftSideTargetsNotFound = 0
        this.statsRightSideTargetsNotFound = 0
        this.statsLeftSideTargetsFoundPercent = 0.0
        this.statsRightSideTargetsFoundPercent = 0.0
        this.statsHorzLateralCoCScore = 0.0
        this.statsVertLateralCoCScore = 0.0
        this.totalLeftTargets = 0
        this.totalRightTargets = 0
        this.targetsOrder.clear()

        //remove all previous subviews
        for (view in subviews) {
            // Views are detached from the layout before the list is cleared, so old targets do not
            // stay on screen.
            removeView(view)
        }
        subviews.clear()

        //create new subviews based on total counts
        for (index in 0 until (totalTargets + totalDistractors)) {
            // Index order matters: startAttempt treats the first totalTargets views as go targets
            // and the rest as distractors.
            val targetView = ViewCoordinationTarget(context)
            addView(targetView)
            subviews.add(targetView)
        }
    }

    // endregion

    // region ----- Game Lifecycle ----

    // targets are created in setInitialState
    override fun initSubviews() {}

    override fun startGame() {
        this.uiUpdater!!.updateTargets(currentTrial, numberOfTrials, SENUIControlType.CENTER_1)

        allCells.clear()
        this.maxTargetSize = 150

        // Integer math gives three quarters of all views, rounded down after the division by 4;
        // for example, 10 targets and 10 distractors give 20 / 4 * 300 / 100 = 15, and 13 views
        // give 3 * 3 = 9.
        val totalTargetsNeeded = (totalTargets + totalDistractors) / 4 * 300 / 100
        var gainedTargetCount = 0

        //find the correct target size generates the correct number of cells
        var tempTargetSize = maxTargetSize
        // Starting from 150, the size drops by 10 until one web holds enough cells; for example,
        // 12 cells at 150 and 16 at 140 stop the loop with maxTargetSize = 140. Only that last web
        // is kept in allCells.
        while (true) {
            maxTargetSize = tempTargetSize
            val cells = generateWebWithoutDistribution(maxTargetSize, false)
            gainedTargetCount = cells.size

            if (gainedTargetCount < totalTargetsNeeded) tempTargetSize -= 10
            else {
                allCells.addAll(cells)
                break
            }
        }

        this.startAttempt()
    }

    override fun startAttempt() {
        // Reopens the complete guard, so the new attempt can be finished once.
        canHandleComplete = true
        this.uiUpdater!!.releaseCompleting()
        // A new inner list per attempt; handleTapDown always appends to the last one.
        targetsOrder.add(ArrayList())

        targetViews.clear()

        sumTargetPositionsHorz = 0
        sumTargetPositionsVert = 0

        // Zeroed so the first placement below seeds the box.
        minTargetPoint = Point(0, 0)
        maxTargetPoint = Point(0, 0)
        leftSideTargetsFound = 0
        rightSideTargetsFound = 0

        startTimestamp = System.currentTimeMillis()
        lastTapTimestamp = System.currentTimeMillis()

        // distribute targets equally on all quadrants
        // but still randomly select where they go in a quadrant
        val distribution: IntArray = intArrayOf(quadrantDistribution1, quadrantDistribution2, quadrantDistribution3, quadrantDistribution4)

        //only use view count
        val totalViews = totalTargets + totalDistractors
        // First pass: marks each view as go or distractor by its index and sets its highlight
        // color; the quadrant is set again in the second pass.
        for (index in 0 until totalViews) {
            val tempTarget = subviews[index]
            val randomIndex = generateQuadrantFor(distribution)

            updateTarget(index, index >= totalTargets, randomIndex, tempTarget)

            tempTarget.setHighlighted(false)
            tempTarget.isGo = index < totalTargets

            if (tempTarget.isGo) {
                tempTarget.colorHighlight = Color.rgb(0, 255, 0)
                targetViews.add(tempTarget)
            }
            else {
                // Feedback 1 or 3 gives red (255, 0, 0) for distractors, and any other value gives
                // the same green as go targets.
                val r = if (distractorFeedback == 1 || distractorFeedback == 3) 255 else 0
                val g = if (distractorFeedback == 1 || distractorFeedback == 3) 0 else 255
                val b = 0
                tempTarget.colorHighlight = Color.rgb(r, g, b)
            }
        }

        // Pool of all view indexes, drawn without replacement so each view is placed exactly once.
        val indexes = ArrayList<Int>()
        for (i in 0 until totalViews) indexes.add(i)

        // targetSize100Percent is a percentage of maxTargetSize, floored; for example, 80 percent
        // of 140 gives 112.
        val targetSize = floor(targetSize100Percent * this.maxTargetSize / 100.0).toInt()
        for (quadrantNumber in 0..3) {
            //randomization
            val cellIndexes = ArrayList<Int>()
            // Each quadrant starts with a full pool of cells, so two quadrants can use the same
            // cell, mirrored. nextInt(0, 0) throws, so each quadrant needs at least
            // maxQuadrantSymbols cells.
            for (i in 0 until allCells.size) cellIndexes.add(i)

            //we are assigning each target to a quadrant
            val maxQuadrantSymbols = ceil(totalViews / 4f).toInt()
            for (x in 0 until maxQuadrantSymbols) {
                if (indexes.isNotEmpty()) {
                    val randomIndex1 = ThreadLocalRandom.current().nextInt(0, indexes.size)
                    val index = indexes[randomIndex1]
                    indexes.removeAt(randomIndex1)

                    val tempTarget = subviews[index]
                    // Applied again with the quadrant actually used, after isGo was set in the
                    // first pass.
                    updateTarget(index, !tempTarget.isGo, quadrantNumber, tempTarget)
                    if (tempTarget.isGo) {
                        // Quadrants 0 and 1 add the x offset to the center (right side), and 2 and
                        // 3 subtract it (left side); handleTapDown uses the same split.
                        if (quadrantNumber == 0 || quadrantNumber == 1)
                            totalRightTargets++
                        else
                            totalLeftTargets++
                    }

                    val randomIndex2 = ThreadLocalRandom.current().nextInt(0, cellIndexes.size)
                    val cellIndex = cellIndexes[randomIndex2]
                    cellIndexes.removeAt(randomIndex2)

                    val selectedCell = allCells[cellIndex]

                    //find real point
                    val cg = selectedCell.angleStart + (selectedCell.angleEnd - selectedCell.angleStart) / 2.0
                    val cr = selectedCell.tangentMin + (selectedCell.tangentMax - selectedCell.tangentMin) / 2.0

                    var cx = (cr * cos(cg * Math.PI / 180)).toFloat()
                    var cy = (cr * sin(cg * Math.PI / 180)).toFloat()
                    // The cell at row 0, index 0 is placed half a target size from the center on
                    // both axes instead of at its polar midpoint.
                    if (selectedCell.row == 0 && selectedCell.index == 0) {
                        cx = targetSize / 2.0f
                        cy = cx
                    }

                    val targetPoint = Point(cx.toInt(), cy.toInt())
                    // Uses the view's current size; before layout both are 0 and every center
                    // falls around the top-left corner.
                    val centerPoint = Point(this.width / 2, this.height / 2)
                    val targetTransformedPoint = Point(targetPoint)

                    // Mirrors the positive offset into the quadrant; y grows downward, so 0 is
                    // upper right, 1 lower right, 2 lower left and 3 upper left.
                    when (quadrantNumber) {
                        1 -> {
                            targetTransformedPoint.x = centerPoint.x + targetPoint.x
                            targetTransformedPoint.y = centerPoint.y + targetPoint.y
                        }
                        2 -> {
                            targetTransformedPoint.x = centerPoint.x - targetPoint.x
                            targetTransformedPoint.y = centerPoint.y + targetPoint.y
                        }
                        3 -> {
                            targetTransformedPoint.x = centerPoint.x - targetPoint.x
                            targetTransformedPoint.y = centerPoint.y - targetPoint.y
                        }
                        else -> {
                            targetTransformedPoint.x = centerPoint.x + targetPoint.x
                            targetTransformedPoint.y = centerPoint.y - targetPoint.y
                        }
                    }

                    val params = RelativeLayout.LayoutParams(targetSize, targetSize)
                    tempTarget.layoutParams = params

                    // Subtracting half the size makes the translated top-left corner put the
                    // view's center on the transformed point.
                    val finalPoint = Point(targetTransformedPoint.x - targetSize / 2, targetTransformedPoint.y - targetSize / 2)
                    tempTarget.translationX = finalPoint.x.toFloat()
                    tempTarget.translationY = finalPoint.y.toFloat()

                    // A zero coordinate counts as unset and takes the current point, so the
                    // minimum starts from a real position rather than from 0.
                    if (minTargetPoint.x == 0) { minTargetPoint.x = targetTransformedPoint.x }
                    if (minTargetPoint.y == 0) { minTargetPoint.y = targetTransformedPoint.y }
                    if (maxTargetPoint.x == 0) { maxTargetPoint.x = targetTransformedPoint.x }
                    if (maxTargetPoint.x == 0) { maxTargetPoint.y = targetTransformedPoint.y }

                    // The box is built from target centers, not edges, which matches the centers
                    // summed in handleTapDown.
                    minTargetPoint.x = min(minTargetPoint.x, targetTransformedPoint.x)
                    minTargetPoint.y = min(minTargetPoint.y, targetTransformedPoint.y)
                    maxTargetPoint.x = max(maxTargetPoint.x, targetTransformedPoint.x)
                    maxTargetPoint.y = max(maxTargetPoint.y, targetTransformedPoint.y)
                }
            }
        }

        // Blinking starts only after every target is positioned.
        startIntermittence(itemIntermittence)
        this.uiUpdater!!.enableTouch(true)
        this.uiUpdater!!.updateTargets(currentTrial, numberOfTrials, SENUIControlType.CENTER_1)

        // Raised after the UI update, which is why finishAttempt compares against numberOfTrials +
        // 1.
        currentTrial += 1

        invalidate()
    }

    /**
     * Stopping first keeps repeated calls, such as from resumeGame, from running two blink loops.
     * With 0 the view keeps its current visibility.
     */
    private fun startIntermittence(intermittence: Int) {
        this.stopIntermittence()
        if (intermittence == 0) return

        // The hidden time follows from the fixed 100 ms visible time; for example, 1000 gives
        // (1000 - 100) / 1 = 900 ms, a 1000 ms cycle, and 500 gives (1000 - 50) / 0.5 = 1900 ms.
        val cyclePercent = intermittence / 1000.0
        this.msInvisibleState = (1000.0 - this.msVisibleState * cyclePercent) / cyclePercent

        this.intermittenceShow()
    }

    /**
     * Shows the view and schedules the hide step after msVisibleState; together with
     * intermittenceHide it forms a loop that keeps one step pending at a time.
     */
    private fun intermittenceShow() {
        this.visibility = View.VISIBLE

        if (this.runnableIntermittenceShow == null)
            this.runnableIntermittenceShow = Runnable { this.intermittenceHide() }

        // A new Handler is made on each step; the pending runnable belongs to this latest one,
        // which is the handler stopIntermittence cancels through.
        this.handlerIntermittenceShow = Handler()
        this.handlerIntermittenceShow?.postDelayed(this.runnableIntermittenceShow!!, this.msVisibleState.toInt().toLong())
    }

    /**
     * Hides the view and schedules the show step after msInvisibleState.
     */
    private fun intermittenceHide() {
        this.visibility = View.INVISIBLE

        if (this.runnableIntermittenceHide == null)
            this.runnableIntermittenceHide = Runnable { this.intermittenceShow() }

        this.handlerIntermittenceHide = Handler()
        this.handlerIntermittenceHide?.postDelayed(this.runnableIntermittenceHide!!, this.msInvisibleState.toInt().toLong())
    }

    /**
     * Cancels whichever step is pending but does not change visibility, so the view stays shown or
     * hidden as it was.
     */
    private fun stopIntermittence() {
        if (this.handlerIntermittenceShow != null && this.runnableIntermittenceShow != null)
            this.handlerIntermittenceShow?.removeCallbacks(this.runnableIntermittenceShow!!)
        if (this.handlerIntermittenceHide != null && this.runnableIntermittenceHide != null)
            this.handlerIntermittenceHide?.removeCallbacks(this.runnableIntermittenceHide!!)
    }

    /**
     * tapPoint is compared with getLocationOnScreen bounds, so it must be in screen coordinates.
     * Only the first unhighlighted target under the tap counts.
     */
    override fun handleTapDown(tapPoint: Point) {
        var tappedTarget: ViewCoordinationTarget? = null

        for (view in subviews) {
            val location = intArrayOf(0, 0)
            view.getLocationOnScreen(location)

            val bounds = Rect(
                location[0],
                location[1],
                location[0] + view.width,
                location[1] + view.height
            )

            // already highlighted targets are skipped so the search goes on
            if (bounds.contains(tapPoint!!.x, tapPoint.y) && !view.isHighlighted()) {
                // Highlighting also marks the target as used, so later taps on it skip it in the
                // check above.
                view.setHighlighted(true)
                totalTouches += 1

                if (view.isGo) {
                    resultFinalScore += 1

                    if (distractorFeedback >= 2) {
                        SoundsManager.playSound(context, R.raw.sc_correct)
                    }

                    // Center x from the translation in view coordinates, stored in this attempt's
                    // list in tap order.
                    val positionX = (view.translationX + view.width / 2).toInt()
                    targetsOrder[targetsOrder.size - 1].add(positionX)

                    // The gap since the previous go hit or the attempt start; distractor taps do
                    // not restart this clock.
                    statsAverageResponseTime += System.currentTimeMillis() - lastTapTimestamp
                    lastTapTimestamp = System.currentTimeMillis()

                    val x = view.translationX
                    val y = view.translationY
                    val centerX = x + view.width / 2f
                    val centerY = y + view.height / 2f

                    sumTargetPositionsHorz += centerX.toInt()
                    sumTargetPositionsVert += centerY.toInt()

                    // Quadrants 2 and 3 count as left and any other value as right, matching how
                    // startAttempt counted the placed targets.
                    when (view.quadrant) {
                        2, 3 -> {
                            statsLeftSideTargetsFound += 1
                            leftSideTargetsFound += 1
                        }
                        else -> {
                            statsRightSideTargetsFound += 1
                            rightSideTargetsFound += 1
                        }
                    }

                    tappedTarget = view
                }
                else if (distractorFeedback >= 2) {
                    SoundsManager.playSound(context, R.raw.sc_wrong)
                }
                break
            }
        }

        // Runs for every tap, including misses; tappedTarget is non-null only for a go hit.
        val quadrant = this.quadrantFromPoint(tapPoint)
        updateQuadrantsStats(tappedTarget, quadrant, tapPoint)
    }

    /**
     * Ends the attempt by turning touch and blinking off, clearing the images and highlights, then
     * scoring and scheduling the next step.
     */
    override fun finishAttempt() {
        this.uiUpdater!!.enableTouch(false)
        this.stopIntermittence()
        for (view in subviews) {
            view.setImageDrawable(null)
            view.setHighlighted(false)
        }

        statsTotalCompletionTime += System.currentTimeMillis() - startTimestamp

        val currentFound = leftSideTargetsFound + rightSideTargetsFound
        // Average center of this attempt's go hits, or 0 when none were found.
        val clustersHorizontalAvg = if (currentFound == 0) 0f else sumTargetPositionsHorz.toFloat() / currentFound.toFloat()
        val clustersVerticalAvg = if (currentFound == 0) 0f else sumTargetPositionsVert.toFloat() / currentFound.toFloat()

        // Half of the span of placed target centers on each axis.
        val targetHalfWidth = (maxTargetPoint.x - minTargetPoint.x).toFloat() / 2f
        val targetHalfHeight = (maxTargetPoint.y - minTargetPoint.y).toFloat() / 2f

        // A zero span gives 0 instead of dividing by zero. For example, centers spanning 100 to
        // 900 give a half-span of 400 around 500, and an average of 600 scores (600 - 500) / 400 = 0.25.
        val horizontalCocScore = if (targetHalfWidth == 0f) 0f else (clustersHorizontalAvg - (minTargetPoint.x + targetHalfWidth)) / targetHalfWidth
        val verticalCocScore = if (targetHalfHeight == 0f) 0f else (clustersVerticalAvg - (minTargetPoint.y + targetHalfHeight)) / targetHalfHeight

        // Summed per attempt and averaged over numberOfTrials in generateGameResults.
        this.statsHorzLateralCoCScore += horizontalCocScore.toDouble()
        this.statsVertLateralCoCScore += verticalCocScore.toDouble()

        // currentTrial is one ahead, so with 3 trials it reaches 4 only after the third attempt;
        // then finishGame runs, otherwise the next attempt starts.
        if (currentTrial == numberOfTrials + 1) {
            this.uiUpdater!!.enableTouch(false)
            handlerTool.postDelayed({
                this.finishGame()
            }, 500)
        }
        else {
            handlerTool.postDelayed({
                this.startAttempt()
            }, 500)
        }
    }

    override fun complete() {
        //complete might be called twice thus causing the attempts to trigger completion twice.
        if (canHandleComplete) {
            // Cleared before finishAttempt, so a second call before the next startAttempt does
            // nothing.
            canHandleComplete = false
            this.finishAttempt()
        }
    }

    override fun pauseGame() {
        super.pauseGame()
        // Visibility stays as it was when the pause came.
        this.stopIntermittence()
    }

    override fun resumeGame() {
        super.resumeGame()
        // Restarts the loop from the visible phase.
        this.startIntermittence(this.itemIntermittence)
    }

    override fun stopAllTimers() {
        this.stopIntermittence()
        // Passing null removes every pending post, including a queued startAttempt or finishGame.
        handlerTool.removeCallbacksAndMessages(null)
        for (subview in subviews) {
            subview.stopTimers()
        }
    }

    /**
     * Turns the summed stats into percentages and averages, then writes them to gameResult and to
     * the parallel UI lists.
     */
    override fun generateGameResults() {
        super.generateGameResults()

        // For example, 8 of 10 left targets found gives 80.0; with no left targets placed the
        // result is 0.
        this.statsLeftSideTargetsFoundPercent =
            if (totalLeftTargets > 0) statsLeftSideTargetsFound.toDouble() / totalLeftTargets.toDouble() * 100.0
            else 0.0

        this.statsRightSideTargetsFoundPercent =
            if (totalRightTargets > 0) statsRightSideTargetsFound.toDouble() / totalRightTargets.toDouble() * 100.0
            else 0.0

        this.statsLeftSideTargetsNotFound = totalLeftTargets - statsLeftSideTargetsFound
        this.statsRightSideTargetsNotFound = totalRightTargets - statsRightSideTargetsFound

        val divisor = (statsLeftSideTargetsFound + statsRightSideTargetsFound).toDouble()
        // Long division truncates; for example, 9000 ms over 4 hits gives 2250. With no hits the
        // sum is divided by 1.
        this.statsAverageResponseTime /= if (divisor > 0) { divisor.toLong() } else { 1 }

        // these 2 values have been averaged over all trials
        val avgHorizontalCoCScore = (statsHorzLateralCoCScore / numberOfTrials)
        val avgVerticalCoCScore = (statsVertLateralCoCScore / numberOfTrials)

        // Each attempt's x values are joined with commas and each attempt ends with a semicolon;
        // for example, [[120, 340], [], [55]] gives "120,340;;55;".
        var targetsOrderString = ""
        for (outerArray in targetsOrder) {
            var innerArrayString = ""
            for ((i, singleTarget) in outerArray.withIndex()) {
                innerArrayString += String.format(Locale.ENGLISH, "%d", singleTarget)
                if (i < outerArray.size - 1)
                    innerArrayString += ","
            }

            targetsOrderString += innerArrayString + ";"
        }

        // Results are written only for shape-cancellation settings; other types add nothing beyond
        // the superclass.
        when (val settings = gameSetting) {
            is ActivitySettingsShapeCancellation -> {
                gameResult!!.setValue(  Keys.background, settings.backgroundAssetOrDefault.identifier)
                gameResult!!.setValue(Keys.backgroundOpacity, settings.backgroundAssetOrDefault.opacity)

                gameResult!!.setValue(Keys.outputMode, 0)
                gameResult!!.setValue(Keys.title, settings.name)

                // Add targets to results
                val goTargets = settings.targetsGo
                // Identifiers are joined with ":::" and there is no trailing separator, so A and B
                // give "A:::B".
                var resultImagesGo = ""
                for (i in goTargets.indices) {
                    resultImagesGo += String.format(
                        Locale.ENGLISH,
                        "%s%s", goTargets[i].identifier,
                        if (i < goTargets.size - 1) ":::" else ""
                    )
                }
                gameResult!!.setValue(Keys.goTargets, resultImagesGo)

                val noGoTargetsList = settings.targetsNoGo
                var noGoTargets = ""
                for (i in noGoTargetsList.indices) {
                    noGoTargets += String.format(
                        Locale.ENGLISH,
                        "%s%s",
                        noGoTargetsList[i].identifier,
                        if (i < noGoTargetsList.size - 1) ":::" else ""
                    )
                }
                gameResult!!.setValue(Keys.noGoTargets, noGoTargets)
                gameResult!!.setValue(Keys.totalTargets, settings.totalTargets)

                gameResult!!.setValue(Keys.totalTrials, settings.totalTrials)
                gameResult!!.setValue(Keys.feedback, settings.feedback)

                // The generic slots hold the distractor count here and, below, the horizontal and
                // vertical CoC averages and the left and right percentages.
                gameResult!!.setValue(Keys.value1, settings.totalDistractors.toDouble()) // total distractors

                gameResult!!.setValue(Keys.score, resultFinalScore)
                gameResult!!.setValue(Keys.speedOverall, statsAverageResponseTime.toDouble())
                gameResult!!.setValue(Keys.value2, avgHorizontalCoCScore)
                gameResult!!.setValue(Keys.value3, avgVerticalCoCScore)
                gameResult!!.setValue(Keys.value4, statsLeftSideTargetsFoundPercent)
                gameResult!!.setValue(Keys.value5, statsRightSideTargetsFoundPercent)

                gameResult!!.setToolResultValue(Keys.lateralCoCScoreAvg, avgHorizontalCoCScore)
                gameResult!!.setToolResultValue(Keys.leftSideTargetsFound, statsLeftSideTargetsFound)
                gameResult!!.setToolResultValue(
                    Keys.leftSideTargetsFoundPercent,
                    statsLeftSideTargetsFoundPercent
                )
                gameResult!!.setToolResultValue(
                    Keys.leftSideTargetsNotFound,
                    statsLeftSideTargetsNotFound
                )
                gameResult!!.setToolResultValue(Keys.rightSideTargetsFound, statsRightSideTargetsFound)
                gameResult!!.setToolResultValue(
                    Keys.rightSideTargetsFoundPercent,
                    statsRightSideTargetsFoundPercent
                )
                gameResult!!.setToolResultValue(Keys.rightSideTargetsNotFound, statsRightSideTargetsNotFound)
                gameResult!!.setToolResultValue(Keys.targetsOrder, targetsOrderString)
                // Whole seconds by Long division; for example, 61999 ms gives 61, while the UI
                // line below shows 62.00.
                gameResult!!.setToolResultValue(
                    Keys.totalCompletionTime,
                    statsTotalCompletionTime / 1000
                )
                gameResult!!.setToolResultValue(Keys.verticalCOCScoreAvg, avgVerticalCoCScore)


                gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%d", resultFinalScore)

                // Titles, values and units are parallel lists; each row adds exactly one entry to
                // each so the indexes stay aligned.
                gameResult!!.uiTitles.add(context.getString(R.string.average_response_time))
                gameResult!!.uiValues.add(
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        statsAverageResponseTime / 1000.0
                    )
                )
                gameResult!!.uiUnits.add("s")

                gameResult!!.uiTitles.add(context.getString(R.string.lateral_coc_score))
                gameResult!!.uiValues.add(
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        avgHorizontalCoCScore
                    )
                )
                gameResult!!.uiUnits.add("")

                gameResult!!.uiTitles.add(context.getString(R.string.vertical_coc_score))
                gameResult!!.uiValues.add(
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        avgVerticalCoCScore
                    )
                )
                gameResult!!.uiUnits.add("")

                // The percentages are rounded up and "%%" prints a literal percent sign; for
                // example, 66.7 and 100 give "67% : 100%".
                gameResult!!.uiTitles.add(context.getString(R.string.targets_found) + " (L : R)")
                gameResult!!.uiValues.add(
                    String.format(
                        Locale.ENGLISH,
                        "%.0f%% : %.0f%%",
                        Math.ceil(statsLeftSideTargetsFoundPercent),
                        Math.ceil(statsRightSideTargetsFoundPercent)
                    )
                )
                gameResult!!.uiUnits.add("")

                gameResult!!.uiTitles.add(context.getString(R.string.total_completion_time))
                gameResult!!.uiValues.add(
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        statsTotalCompletionTime / 1000.0
                    )
                )
                gameResult!!.uiUnits.add("s")
            }
            else -> {}
        }
    }

    // endregion
}
