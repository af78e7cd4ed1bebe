/*
 * Runs a spatial-sequence memory game inside a view. Each attempt places targets in random cells
 * around the view center, flashes them one at a time on timed callbacks, then collects the
 * player's taps and scores each tap by its distance from a target. Control flows from
 * updateFromSetting to setInitialState, then from startGame to startAttempt and the showNextTarget
 * chain. From there hideTargets enables touch, handleTapDown collects taps, and finishAttempt
 * scores them and schedules the next attempt or finishGame. While paused, pending steps are stored
 * in flags that resumeGame replays, and paused time is left out of answer timing.
 */
package com.dalvirel.activityframework.tool.tools.sps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.extension.targetsGo
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.coordination.SENCoordinationToolChildView
import com.dalvirel.activityframework.tool.tools.coordination.ViewCoordinationTarget
import com.dalvirel.activityframework.tool.tools.coordination.WebCell
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.activityframework.tool.utils.GeometryUtil
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialSequence
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom

class SENSPSToolChildView : SENCoordinationToolChildView {

    /**
     * Taps of the current attempt in the order made; cleared at each attempt start, and its size
     * reaching totalTargets ends the attempt.
     */
    var tapPoints = ArrayList<Point>()
    /**
     * Cumulative over all attempts; each tap adds 250 minus its distance, so a tap farther than
     * 250 px lowers it.
     */
    var finalScore = 0

    var remainedTargets: Int = 0
    var currentTrial: Int = 0
    /**
     * Position in allSubviews of the target being flashed; reaching allSubviews.size ends the
     * display phase.
     */
    var indexOfTargetBeingShown = 0
    /**
     * Milliseconds each target stays shown, used as the postDelayed delay between display steps.
     */
    var targetDuration: Int = 0
    /**
     * Grows by one after each attempt when shouldAdvance is set.
     */
    private var totalTargets: Int = 0
    var totalTrials = 1

    var isShowingTargets: Boolean = false
    var shouldMaintain: Boolean = false
    var shouldReverce: Boolean = false
    var shouldAdvance: Boolean = false
    var shouldFinishGame: Boolean = false
    /**
     * Deferred actions recorded while paused and consumed by resumeGame.
     */
    var shouldStartAttempt: Boolean = false

    private var pauseStartTimeout: Long = 0
    private var pauseTotalTimeout: Long = 0
    private var statsTotalCompletionTime: Long = 0
    private var attemptStartTimeout: Long = 0

    /**
     * Overwritten for every target in startAttempt, so it holds the size of the last target
     * placed.
     */
    private var targetSizePx: Int = 0
    private var totalErrorPx: Float = 0.toFloat()
    private var totalErrorAdjustedPx: Float = 0.toFloat()
    private var averageDelta: Float = 0.toFloat()
    private var averageCloseness: Float = 0.toFloat()
    /**
     * Four lists of free cells, one per quadrant index 0 to 3; a cell is removed once used so
     * targets in one attempt do not share it.
     */
    var allCells = ArrayList<ArrayList<WebCell>>()
    var allSubviews = ArrayList<ViewCoordinationTarget>()
    /**
     * One list of tap distances per finished attempt, indexed by currentTrial - 1.
     */
    var distancesForStats = ArrayList<ArrayList<Float>>()
    // Consecutive pairs of (target center, tap point) drawn as connecting lines
    var pointPairs = ArrayList<Point>()
    var runnableShowNext: Runnable? = null
    private var runnableAdvance: Runnable? = null
    /**
     * The no-argument Handler binds to the Looper of the thread constructing the view; killGame
     * clears all of its messages.
     */
    private val delayHandler = Handler()
    var redPaint = Paint()
    var bluePaint = Paint()
    var path = Path()


    protected constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Clears the will-not-draw flag so onDraw runs for this view that holds child views;
        // without it the tap circles and lines would not appear.
        this.setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {
        this.setWillNotDraw(false)
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)

        if (activitySettings is ActivitySettingsSpatialSequence) {
            targetDuration = activitySettings.targetDuration
            totalTargets = activitySettings.totalTargets
            this.shouldMaintain = activitySettings.maintain > 0
            this.shouldReverce = activitySettings.reverse > 0
            this.shouldAdvance = activitySettings.advanceLevel > 0
            // A zero trial count becomes 1 so the trial limit in finishAttempt is never zero.
            this.totalTrials = if (activitySettings.totalTrials != 0) activitySettings.totalTrials else 1

            // Must follow the assignment of totalTargets, because setInitialState creates that
            // many target views.
            this.setInitialState()

            uiUpdater!!.updateScore(this.finalScore, SENUIControlType.CENTER_1)
        }
    }

    /**
     * Resets scores, timers and taps, then replaces all target views with totalTargets fresh ones.
     */
    override fun setInitialState() {
        super.setInitialState()

        this.shouldGatherQuadrantsStats = true

        this.finalScore = 0
        this.remainedTargets = totalTargets
        this.currentTrial = 0
        this.indexOfTargetBeingShown = 0
        this.tapPoints.clear()

        this.pauseStartTimeout = 0
        this.pauseTotalTimeout = 0
        this.statsTotalCompletionTime = 0
        this.attemptStartTimeout = 0

        // Removes old targets from the layout before the list is cleared, so no stale views stay
        // attached.
        for (v in allSubviews) {
            this.removeView(v)
        }
        allSubviews.clear()

        for (i in 0 until totalTargets) {
            val vct = ViewCoordinationTarget(context, null)
            vct.colorHighlight = Color.rgb(0, 255, 0)

            this.addView(vct)

            allSubviews.add(vct)
        }

        this.distancesForStats.clear()
    }

    /**
     * Appends one more target so allSubviews.size keeps matching totalTargets after it is
     * incremented.
     */
    fun addTargetSubview() {
        val vct = ViewCoordinationTarget(context, null)
        vct.colorHighlight = Color.rgb(0, 255, 0)

        this.addView(vct)

        allSubviews.add(vct)

        this.invalidate()
    }

    override fun initSubviews() {

    }

    override fun startGame() {
        this.isGamePaused = false

        startAttempt()
    }

    /**
     * Rebuilds the four quadrant lists, flattening the rows returned by each
     * generateWeb(maxTargetSize, false) call into one list per quadrant.
     */
    fun generateWeb() {
        this.allCells.clear()

        for (i in 0..3) {
            this.allCells.add(ArrayList())
            val cells = generateWeb(this.maxTargetSize, false)
            for (aCells in cells) {
                this.allCells[i].addAll(aCells)
            }
        }
    }

    override fun startAttempt() {
        // A start requested while paused is deferred and replayed by resumeGame.
        if (isGamePaused) {
            this.shouldStartAttempt = true
            return
        }

        tapPoints.clear()
        pointPairs.clear()


        // Recomputed from the current width on each attempt, so a resized view gets resized
        // targets.
        targetSize100Percent = GeometryUtil.targetSize(width)

        this.generateWeb()

        val commonQuadrantsTracker = ArrayList<Int>()

        commonQuadrantsTracker.add(0)     // top right
        commonQuadrantsTracker.add(1)     // bottom right
        commonQuadrantsTracker.add(2)     // bottom left
        commonQuadrantsTracker.add(3)     // top left

        val targetQuadrantIndex = ArrayList<Int>()

        // Draws quadrants without replacement and refills all four when they are used up, which
        // spreads targets evenly. For example, 6 targets get every quadrant once plus two
        // different quadrants.
        for (i in 0 until totalTargets) {
            val index = ThreadLocalRandom.current().nextInt(0, commonQuadrantsTracker.size)
            targetQuadrantIndex.add(commonQuadrantsTracker[index])
            commonQuadrantsTracker.removeAt(index)
            if (commonQuadrantsTracker.size == 0) {
                commonQuadrantsTracker.add(0)     // top right
                commonQuadrantsTracker.add(1)     // bottom right
                commonQuadrantsTracker.add(2)     // bottom left
                commonQuadrantsTracker.add(3)     // top left
            }
        }

        // Picks from that list at random again, so the display order does not follow the quadrant
        // draw order.
        for (i in 0 until totalTargets) {
            val quadranIndex = ThreadLocalRandom.current().nextInt(0, targetQuadrantIndex.size)
            val targetQuadrant = targetQuadrantIndex[quadranIndex]
            targetQuadrantIndex.removeAt(quadranIndex)

            val currentTarget = allSubviews[i]
            currentTarget.appear()
            this.updateTarget(i, false, targetQuadrant, currentTarget)

            var currentQuadrantCellsCount = allCells[targetQuadrant].size
            // When a quadrant has run out of cells, all four lists are rebuilt, which also
            // restores cells already used in other quadrants during this attempt.
            if (currentQuadrantCellsCount == 0) {
                this.generateWeb()
                currentQuadrantCellsCount = allCells[targetQuadrant].size
            }
            val cellIndex = ThreadLocalRandom.current().nextInt(0, currentQuadrantCellsCount)

            // For example, a full size of 200, a target size of 50 and defaultScale 1.0 give
            // floor(200 * 50 / 100.0 * 1.0) = 100 px.
            targetSizePx = Math.floor(targetSize100Percent * currentTarget.size / 100.0 * defaultScale).toInt()

            val cell = allCells[targetQuadrant][cellIndex]
            val a1 = cell.angleStart
            val da1 = cell.angleEnd - cell.angleStart
            // Radial midpoint of the cell; the next line takes the angular midpoint in degrees and
            // converts it to radians. For example, 30 to 60 degrees gives 45 degrees, which is
            // PI/4.
            val r2 = cell.tangentMin + (cell.tangentMax - cell.tangentMin) / 2.0
            // Middle angle of the cell, converted to radians
            val angle = ((a1 + da1 / 2.0) * Math.PI).toFloat() / 180f
            var x2 = (r2 * Math.cos(angle.toDouble())).toFloat()
            var y2 = (r2 * Math.sin(angle.toDouble())).toFloat()
            // The cell in row 0 at index 0 gets a fixed offset of half the target size instead of
            // a polar position.
            if (cell.row == 0 && cell.index == 0) {
                x2 = targetSizePx / 2f
                y2 = targetSizePx / 2f
            }

            val r = Point(x2.toInt(), y2.toInt())
            val p = Point(width / 2, height / 2)
            val r2point = Point(r.x, r.y)

            // Mirrors the positive offset into the chosen quadrant; screen y grows downward, so
            // quadrant 0 subtracts y. With center (500,800) and offset (100,50), quadrant 0 gives
            // (600,750) and quadrant 2 gives (400,850).
            when (targetQuadrant) {
                0 -> {
                    r2point.x = p.x + r.x
                    r2point.y = p.y - r.y
                }
                1 -> {
                    r2point.x = p.x + r.x
                    r2point.y = p.y + r.y
                }
                2 -> {
                    r2point.x = p.x - r.x
                    r2point.y = p.y + r.y
                }
                3 -> {
                    r2point.x = p.x - r.x
                    r2point.y = p.y - r.y
                }
            }


            currentTarget.layoutParams = RelativeLayout.LayoutParams(targetSizePx, targetSizePx)
            // Shifts by half the size so the target's center, not its corner, lands on r2point.
            currentTarget.translationX = r2point.x - targetSizePx / 2.0f
            currentTarget.translationY = r2point.y - targetSizePx / 2.0f
            // Kept hidden until showNextTarget reveals it in turn.
            currentTarget.visibility = View.GONE

            allCells[targetQuadrant].removeAt(cellIndex)
        }

        // Incremented here, so during scoring it is the 1-based number of the current attempt.
        currentTrial++
        uiUpdater!!.updateTrials(currentTrial, totalTrials, SENUIControlType.CENTER_1)
        uiUpdater!!.updateTargets(tapPoints.size, totalTargets, SENUIControlType.CENTER_2)

        indexOfTargetBeingShown = 0
        isShowingTargets = true
        showNextTarget()

        invalidate()
    }

    /**
     * Chains itself through postDelayed. Each step shows the target at the index, then after
     * targetDuration hides it (unless maintain is set), advances the index and recurses. When the
     * index passes the last target, hideTargets runs at once. While paused it only re-polls every
     * targetDuration without advancing.
     */
    private fun showNextTarget() {
        if (isGamePaused) {
            if (runnableShowNext == null) {
                runnableShowNext = Runnable { showNextTarget() }
            }
            postDelayed(runnableShowNext, targetDuration.toLong())

            return
        }

        if (indexOfTargetBeingShown >= allSubviews.size) {
            hideTargets()
            return
        }

        SoundsManager.playSound(this.context, R.raw.gotitem)

        allSubviews[indexOfTargetBeingShown].visibility = View.VISIBLE

        runnableAdvance = Runnable {
            // Guards against the index having moved past the end before the delayed step runs.
            if (indexOfTargetBeingShown < allSubviews.size) {
                if (!shouldMaintain) {
                    allSubviews[indexOfTargetBeingShown].disappear()
                }

                indexOfTargetBeingShown++

                showNextTarget()
            }
        }
        postDelayed(runnableAdvance, targetDuration.toLong())
    }

    /**
     * Ends the display phase, starts answer timing and opens touch input.
     */
    fun hideTargets() {
        isShowingTargets = false

        for (v in allSubviews) {
            v.disappear()
        }

        attemptStartTimeout = System.currentTimeMillis()
        // Reset so pauses during the display phase are not subtracted from answer time.
        pauseTotalTimeout = 0

        uiUpdater!!.enableTouch(true)

        canHandleTouch = true

        invalidate()
    }

    fun showTargetsBW() {
        SoundsManager.playSound(this.context, R.raw.successful)

        for (v in allSubviews) {
            v.appearBW()
        }

        invalidate()
    }

    /**
     * Ignored until hideTargets enables touch; finishAttempt disables it again, so taps beyond
     * totalTargets are dropped.
     */
    override fun handleTapDown(tapPoint: Point) {
        if (!canHandleTouch) {
            return
        }

        SoundsManager.playSound(this.context, R.raw.sound3)

        tapPoints.add(tapPoint)

        uiUpdater!!.updateTargets(tapPoints.size, this.totalTargets, SENUIControlType.CENTER_2)

        if (tapPoints.size == totalTargets) {
            finishAttempt()
        }

        invalidate()
    }

    override fun pauseGame() {
        super.pauseGame()

        pauseStartTimeout = System.currentTimeMillis()
    }

    override fun resumeGame() {
        super.resumeGame()

        // Adds the length of this pause to the answer-time deduction.
        pauseTotalTimeout += System.currentTimeMillis() - pauseStartTimeout

        // The order of priority is finishing, then starting an attempt, then replaying the
        // display. A replay cancels pending steps, hides every target and restarts from the first
        // one, so the whole sequence is shown without a break.
        if (shouldFinishGame) {
            shouldFinishGame = false
            finishGame()
        } else if (shouldStartAttempt) {
            shouldStartAttempt = false
            startAttempt()
        } else if (isShowingTargets) {
            removeCallbacks(runnableShowNext)
            removeCallbacks(runnableAdvance)
            for (v in allSubviews) {
                v.visibility = View.GONE
            }
            indexOfTargetBeingShown = 0
            showNextTarget()
        }
    }

    /**
     * Closes input and opens this attempt's distance list. The elapsed answer time minus pauses is
     * then added; for example, a start at 10,000 ms and an end at 25,000 ms with 3,000 ms paused
     * adds 12,000 ms.
     */
    override fun finishAttempt() {
        uiUpdater!!.enableTouch(false)
        canHandleTouch = false
        distancesForStats.add(ArrayList())

        this.statsTotalCompletionTime += System.currentTimeMillis() - this.attemptStartTimeout - pauseTotalTimeout
        pauseTotalTimeout = 0

        // After 100 ms it reveals and scores the targets, then schedules either finishGame or the
        // next attempt 5 s later. When paused, it only sets the matching flag.
        delayHandler.postDelayed({
            this.showTargetsBW()
            calculateScoreForAttempt()

            // Runs after scoring, so this attempt is scored with its own target count and the next
            // attempt gets one more target.
            if (shouldAdvance) {
                totalTargets++
                addTargetSubview()
            }

            if (currentTrial >= totalTrials) {
                if (isGamePaused) {
                    shouldFinishGame = true
                    return@postDelayed
                }

                delayHandler.postDelayed({
                    finishGame()
                }, 5000)

                return@postDelayed
            }

            if (isGamePaused) {
                shouldStartAttempt = true
                return@postDelayed
            }

            delayHandler.postDelayed({ startAttempt() }, 5000)
        }, 100)
    }

    /**
     * Cancels the view-posted display steps and every pending delayHandler action, so no delayed
     * attempt or finish runs afterwards.
     */
    override fun killGame() {
        if (runnableShowNext != null) {
            removeCallbacks(runnableShowNext)
        }
        removeCallbacks(runnableAdvance)
        delayHandler.removeCallbacksAndMessages(null)
        stopAllTimers()
    }

    /**
     * Deferred while paused; resumeGame calls it again through shouldFinishGame.
     */
    override fun finishGame() {
        if (isGamePaused) {
            shouldFinishGame = true
            return
        }

        super.finishGame()
    }

    /**
     * Pairs each target with a tap; in reverse mode the order is mirrored, so with 3 taps target 0
     * pairs with tap 2 and target 2 with tap 0. Each pair adds 250 minus its Euclidean distance,
     * truncated; for example, a distance of 30.6 adds 219.
     */
    private fun calculateScoreForAttempt() {
        this.pointPairs.clear()

        var distanceFromCalculation = 0.0f

        for (i in tapPoints.indices) {
            val currentTarget = allSubviews[i]

            val currentIndex = if (this.shouldReverce) tapPoints.size - (i + 1) else i
            val currentTap = tapPoints[currentIndex]

            // Center from the translation plus half of the laid-out width and height.
            val targetCenter = Point((currentTarget.translationX + currentTarget.width / 2).toInt(), (currentTarget.translationY + currentTarget.height / 2).toInt())

            val deltaX = Math.abs(currentTap.x - targetCenter.x).toFloat()
            val deltaY = Math.abs(currentTap.y - targetCenter.y).toFloat()

            distanceFromCalculation = Math.sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()

            this.pointPairs.add(targetCenter)
            this.pointPairs.add(currentTap)

            finalScore += (250.0 - distanceFromCalculation).toInt()

            // Uses currentTrial - 1, which matches the list added in finishAttempt because
            // currentTrial was already incremented when the attempt started.
            this.distancesForStats[currentTrial - 1].add(distanceFromCalculation)
        }

        totalErrorPx += distanceFromCalculation

        totalErrorAdjustedPx = this.totalErrorPx - currentTrial * targetSizePx / 2
        averageDelta = totalErrorAdjustedPx / currentTrial
        averageCloseness = averageDelta / targetSizePx / 2 / 2

        this.invalidate()
    }

    /**
     * Writes the settings and collected stats into gameResult, and only for spatial-sequence
     * settings.
     */
    override fun generateGameResults() {
        if (gameSetting is ActivitySettingsSpatialSequence) {
            val activitySettings = gameSetting as ActivitySettingsSpatialSequence

            gameResult!!.setValue(Keys.background, activitySettings.backgroundAssetOrDefault
                    .identifier)
            gameResult!!.setValue(Keys.backgroundOpacity, activitySettings.backgroundAssetOrDefault
                    .opacity)
            gameResult!!.setValue(Keys.outputMode, 0)
            gameResult!!.setValue(Keys.title, activitySettings.name)

            val assets = activitySettings.targetsGo

            var goTargets = ""

            for (i in assets.indices) {
                val asset = assets[i]
                // Joins the identifiers with ":::" and no separator after the last one, for
                // example "a:::b:::c".
                val str = String.format(Locale.ENGLISH, "%s%s", asset.identifier, if (i < assets.size - 1) ":::" else "")

                goTargets += str
            }

            gameResult!!.setValue(Keys.goTargets, goTargets)

            gameResult!!.setValue(Keys.targetDuration, activitySettings.targetDuration)
            gameResult!!.setValue(Keys.totalTargets, activitySettings.totalTargets)
            gameResult!!.setValue(Keys.totalTrials, activitySettings.totalTrials)
            gameResult!!.setValue(Keys.value1, activitySettings.reverse.toDouble())
            gameResult!!.setValue(Keys.value2, activitySettings.maintain)
            gameResult!!.setValue(Keys.value3, activitySettings.advanceLevel)

            // Average answer milliseconds per attempt over totalTrials.
            val timePerAttempt = (if (totalTrials == 0) 0L else statsTotalCompletionTime / totalTrials).toInt()

            var overallAccuracy = 0.0
            var distances = ""

            // Sums every distance into a total error where higher is worse. It also builds a
            // string with each distance formatted as "%.2f-" and each attempt ended by " ::: ",
            // for example "12.50-30.00- ::: 8.25- ::: ".
            for (aDistancesForStats in distancesForStats) {
                for (d in aDistancesForStats) {
                    overallAccuracy += d.toDouble()

                    val str1 = String.format(Locale.ENGLISH, "%.2f-", d)
                    distances += str1
                }

                distances += " ::: "
            }

            gameResult!!.setValue(Keys.score, this.finalScore)
            gameResult!!.setValue(Keys.accuracyOverall, overallAccuracy)
            gameResult!!.setValue(Keys.speedOverall, timePerAttempt)
            gameResult!!.setToolResultValue(Keys.distances, distances)

            val uiFinalScore = String.format(Locale.ENGLISH, "%d", this.finalScore)
            gameResult!!.uiFinalScore = uiFinalScore

            gameResult!!.uiTitles.add(context.getString(R.string.total_distance_error))
            var str = String.format(Locale.ENGLISH, "%.2f", overallAccuracy)
            gameResult!!.uiValues.add(str)
            gameResult!!.uiUnits.add("")

            gameResult!!.uiTitles.add(context.getString(R.string.speed_overall))
            // Shown as whole seconds; for example, 12,600 ms formats as "13".
            str = String.format(Locale.ENGLISH, "%.0f", timePerAttempt.toDouble() / 1000.0)
            gameResult!!.uiValues.add(str)
            gameResult!!.uiUnits.add("")
        }
    }

    /**
     * Draws a red circle, half the full target size in radius, at each tap, plus a blue line from
     * each target center to its paired tap.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val targetRadius = targetSize100Percent.toInt() / 2

        this.redPaint.color = this.resources.getColor(R.color.button_red)
        this.redPaint.style = Paint.Style.STROKE
        this.redPaint.strokeWidth = 3.0f

        for (tap in tapPoints) {
            path.reset()
            path.addCircle(tap.x.toFloat(), tap.y.toFloat(), targetRadius.toFloat(), Path.Direction.CCW)
            canvas.drawPath(path, redPaint)
        }

        this.bluePaint.color = this.resources.getColor(R.color.blue_standard)
        this.bluePaint.style = Paint.Style.STROKE
        this.bluePaint.strokeWidth = 4.0f

        // Steps by two: even indexes hold target centers and odd indexes hold the matching taps.
        var i = 0
        while (i < this.pointPairs.size) {
            path.reset()
            val point1 = pointPairs[i]
            val point2 = pointPairs[i + 1]
            path.moveTo(point1.x.toFloat(), point1.y.toFloat())
            path.lineTo(point2.x.toFloat(), point2.y.toFloat())
            canvas.drawPath(path, bluePaint)
            i += 2
        }
    }
}
