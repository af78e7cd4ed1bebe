/*
 * A spatial-memory game view. Each attempt spreads a set of targets over the four quadrants around
 * the view centre and shows them for targetDuration ms. It then hides them and collects one tap
 * per target. Each tap is scored by its distance to the target it is matched with. Control runs
 * from updateFromSetting and setInitialState to startGame, then startAttempt, then a delayed
 * hideTargets, then handleTapDown, then finishAttempt with scoring, and then either another
 * startAttempt or finishGame. While the game is paused, the flags shouldStartAttempt and
 * shouldFinishGame hold back the next step until resumeGame runs it.
 */
package com.dalvirel.activityframework.tool.tools.spm

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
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
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsSpatialMemory

import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.sqrt

class SENSPMToolChildView : SENCoordinationToolChildView {

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {
        // A ViewGroup skips onDraw by default, so without this the tap circles and matching lines
        // would never be drawn.
        setWillNotDraw(false)
    }

    @Suppress("unused")
    protected constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)
        (activitySettings as? ActivitySettingsSpatialMemory)?.let {
            targetDuration = it.targetDuration
            totalTargets = it.totalTargets
            // Any positive advanceLevel makes finishAttempt add one more target after every
            // attempt.
            shouldAdvance = it.advanceLevel > 0
            // A setting of 0 trials is treated as one, so the game still runs a single attempt and
            // ends once currentTrial reaches 1.
            totalTrials = if (it.totalTrials == 0) 1 else it.totalTrials
            // This must come after totalTargets is set, because setInitialState creates one target
            // view per target.
            this.setInitialState()
            uiUpdater!!.updateScore(finalScore, SENUIControlType.CENTER_1)
        }
    }

    /**
     * Clears scores, timers and trial counters, then rebuilds exactly totalTargets target views.
     * Old views are removed from both the layout and allSubviews, so the indexes used by
     * startAttempt line up with the targets.
     */
    override fun setInitialState() {
        super.setInitialState()
        shouldGatherQuadrantsStats = true
        finalScore = 0
        remainedTargets = totalTargets
        currentTrial = 0
        tapPoints.clear() // resets the results of attempt
        pauseStartTimeout = 0
        pauseTotalTimeout = 0
        statsTotalCompletionTime = 0
        attemptStartTimeout = 0
        for (subview in allSubviews) {
            removeView(subview)
        }
        allSubviews.clear()
        for (index in 0..<totalTargets) {
            val subview = ViewCoordinationTarget(context, null)
            subview.colorHighlight = Color.rgb(0, 255, 0)
            addView(subview)
            allSubviews.add(subview)
        }
        distancesForStats.clear()
    }

    /// Adds a target to the list of targets for the game.
    fun addTargetSubview() {
        // Appends one view, which keeps allSubviews.size equal to totalTargets after finishAttempt
        // increments it.
        val subview = ViewCoordinationTarget(context, null)
        subview.colorHighlight = Color.rgb(0, 255, 0)
        addView(subview)
        allSubviews.add(subview)
        invalidate()
    }

    override fun startGame() {
        this.isGamePaused = false
        this.startAttempt()
    }

    // Builds the list of candidate web cells for each of the four quadrants.
    fun generateWeb() {
        // Each quadrant gets its own copy of the generated cells in positive x and y offsets, and
        // startAttempt mirrors them into the right quadrant. Cells are removed as they are used.
        allCells.clear()
        for (index in 0..3) { // represents quadrant
            allCells.add(arrayListOf())
            for (arrays in generateWeb(maxTargetSize, false)) {
                allCells[index].addAll(arrays)
            }
        }

    }

    /**
     * While paused, the attempt is only flagged and resumeGame starts it later. Otherwise the
     * target size is recomputed from the current width and the web is rebuilt before any targets
     * are placed.
     */
    override fun startAttempt() {
        if (this.isGamePaused) {
            shouldStartAttempt = true
            return
        }
        tapPoints.clear() // resets tap points between attempts
        pointPairs.clear() // resets tap pairs between attempts
        targetSize100Percent = GeometryUtil.targetSize(this.getWidth())
        generateWeb()
        // Quadrants are drawn without replacement in rounds of four, so the per-quadrant counts
        // never differ by more than one. For example, 6 targets give one per quadrant plus two
        // more in two different quadrants, such as [2,1,2,1].
        var quadrantsToUse = arrayListOf<Int>(0, 1, 2, 3)
        var quadrantsContent = arrayListOf<Int>(0, 0, 0, 0)

        for (i in 0..<totalTargets) {
            val num = ThreadLocalRandom.current().nextInt(0, quadrantsToUse.size)
            quadrantsContent[quadrantsToUse[num]] = quadrantsContent[quadrantsToUse[num]] +1
            // a drawn quadrant is not drawn again until all four were used
            quadrantsToUse.removeAt(num)
            if (quadrantsToUse.isEmpty()) {
                quadrantsToUse = arrayListOf<Int>(0, 1, 2, 3)
            }
        }

        // Targets are taken from allSubviews in quadrant order, so the lowest indexes go to
        // quadrant 0.
        var targetNum: Int = 0
        for (quadrant in 0..3
        ) {
            for (target in 0..<quadrantsContent[quadrant]
            ) {
                val targ = allSubviews[targetNum]
                targ.appear()
                updateTarget(targetNum, false, quadrant, targ)

                var possibleCells = allCells[quadrant].size
                // Regenerating rebuilds all four quadrants, so cells already used in other
                // quadrants become available again.
                if (possibleCells == 0) { // re-generate cells list if empty
                    generateWeb()
                    possibleCells = allCells[quadrant].size
                }

                val num = ThreadLocalRandom.current().nextInt(0, possibleCells)

                // Translating the target size percentage into pixels
                val currTargetSize: Int = floor(targetSize100Percent * targ.size / 100.0 * defaultScale).toInt()
                targetSizePx = currTargetSize
                val chosenCell: WebCell = allCells[quadrant].get(num)
                // The target sits at the middle of the cell's angle range in degrees and of its
                // distance range. For example, angles 0 to 30 with distances 100 to 140 give 15
                // degrees at 120, which is about (115.9, 31.1) and becomes (115, 31) once
                // converted to Point.
                val angle: Double = chosenCell.angleStart + (chosenCell.angleEnd - chosenCell.angleStart) / 2.0
                val tan: Double = chosenCell.tangentMin + (chosenCell.tangentMax - chosenCell.tangentMin) / 2.0

                var pointX: Float = (tan * cos(((Math.PI * angle).toFloat() / 180.0f).toDouble())).toFloat()
                var pointY: Float = (tan * sin(((Math.PI * angle).toFloat() / 180.0f).toDouble())).toFloat()

                // With offset (size/2, size/2) and the half-size subtraction below, a corner of
                // the target touches the view centre.
                if (chosenCell.row == 0 && chosenCell.index == 0) { // the innermost cell is placed right next to the view center
                    pointX = (currTargetSize / 2).toFloat()
                    pointY = (currTargetSize / 2).toFloat()
                }

                val goP = Point(pointX.toInt(), pointY.toInt())
                val viewCenter = Point((this.width / 2) , (this.height /2))
                val targetPoint = Point(goP.x, goP.y)
                // Screen y grows downward, so quadrant 0 is upper right, 1 is lower right, 2 is
                // lower left and 3 is upper left.
                when (quadrant) {
                    0 -> {
                        targetPoint.x = viewCenter.x + goP.x
                        targetPoint.y = viewCenter.y - goP.y
                    }
                    1 -> {
                        targetPoint.x = viewCenter.x + goP.x
                        targetPoint.y = viewCenter.y + goP.y
                    }
                    2 -> {
                        targetPoint.x = viewCenter.x - goP.x
                        targetPoint.y = viewCenter.y + goP.y
                    }
                    3 -> {
                        targetPoint.x = viewCenter.x - goP.x
                        targetPoint.y = viewCenter.y - goP.y
                    }
                }

                targ.setLayoutParams(RelativeLayout.LayoutParams(currTargetSize, currTargetSize))
                // The view keeps its default top-left layout position, and the translation minus
                // half its size centres it on targetPoint. calculateScoreForAttempt relies on this
                // to recover the centre.
                targ.setTranslationX(targetPoint.x - targetSizePx / 2f)
                targ.setTranslationY(targetPoint.y - targetSizePx / 2f)

                // Removing the used cell stops two targets in one quadrant from taking the same
                // cell until the list is regenerated.
                allCells[quadrant].removeAt(num)
                targetNum++
            }
        }
        SoundsManager.playSound(this.context, R.raw.gotitem)
        // currentTrial becomes 1-based here, and calculateScoreForAttempt writes into
        // distancesForStats[currentTrial - 1].
        currentTrial++
        uiUpdater!!.updateTrials(currentTrial, totalTrials, SENUIControlType.CENTER_1)
        uiUpdater!!.updateTargets(tapPoints.size, totalTargets, SENUIControlType.CENTER_2)
        delayHandler.postDelayed({ this.hideTargets() }, targetDuration.toLong())
        this.invalidate()
    }

    /**
     * Opens the tap phase. The attempt timer starts now, so display time is not counted in
     * completion time.
     */
    fun hideTargets() {
        for (target in allSubviews) {
            target.disappear()
        }
        uiUpdater!!.enableTouch(true)
        this.canHandleTouch = true
        attemptStartTimeout = System.currentTimeMillis()
        pauseTotalTimeout = 0
        this.invalidate()
    }

    fun showTargetsBW() {
        SoundsManager.playSound(this.context, R.raw.successful)
        for (target in allSubviews) {
            target.appearBW()
        }
        this.invalidate()
    }

    /**
     * Taps are ignored until hideTargets enables touch. The tap that makes the count equal
     * totalTargets ends the attempt, and finishAttempt then blocks further taps.
     */
    override fun handleTapDown(tapPoint: Point) {
        if (!this.canHandleTouch) {
            return
        }
        SoundsManager.playSound(this.context, R.raw.sound3)
        tapPoints.add(tapPoint)
        uiUpdater!!.updateTargets(tapPoints.size, totalTargets, SENUIControlType.CENTER_2)
        if (tapPoints.size == totalTargets) {
            this.finishAttempt()
        }
        this.invalidate()
    }

    override fun pauseGame() {
        super.pauseGame()
        pauseStartTimeout = System.currentTimeMillis()
    }

    override fun resumeGame() {
        super.resumeGame()
        // Pause time is counted only from the later of the pause start and the tap-phase start.
        // For example, a pause from 8000 ms with taps opened at 10000 ms and a resume at 12000 ms
        // adds 2000 ms.
        pauseTotalTimeout += System.currentTimeMillis() - maxOf(pauseStartTimeout, attemptStartTimeout) // measuring total time the game was paused
        if (shouldFinishGame) {
            shouldFinishGame = false
            this.finishGame()
        } else if (shouldStartAttempt) {
            shouldStartAttempt = false
            this.startAttempt()
        }
    }

    /**
     * Completion time is the time since hideTargets minus paused time. The per-attempt distance
     * list must be added before scoring, which fills it. After 100 ms the targets are revealed and
     * scored, and then the next step follows after 2 s or is deferred if the game is paused.
     */
    override fun finishAttempt() {
        uiUpdater!!.enableTouch(false)
        this.canHandleTouch = false
        distancesForStats.add(arrayListOf())
        statsTotalCompletionTime += System.currentTimeMillis() - attemptStartTimeout - pauseTotalTimeout
        pauseTotalTimeout = 0
        delayHandler.postDelayed(
            {
                this.showTargetsBW()
                this.calculateScoreForAttempt()
                // Scoring runs before the new view is added, so the extra target is used only from
                // the next attempt.
                if (shouldAdvance) {
                    totalTargets++
                    addTargetSubview()
                }
                if (currentTrial >= totalTrials) {
                    if (this.isGamePaused) {
                        shouldFinishGame = true
                        return@postDelayed
                    }
                    delayHandler.postDelayed({ this.finishGame() }, 2000)
                } else {
                    if (this.isGamePaused) {
                        shouldStartAttempt = true
                        return@postDelayed
                    }
                    delayHandler.postDelayed({ this.startAttempt() }, 2000)
                }
            },
            100,
        )
    }

    /**
     * Greedy matching: each pass scans every remaining tap and target pair, keeps the closest one
     * and removes both members. Each pass adds 250 minus the distance, truncated, so a distance of
     * 40.7 adds 209 and a distance over 250 lowers the score.
     */
    private fun calculateScoreForAttempt() {
        pointPairs.clear() // resets tap pairs for new attempt

        val taps = ArrayList(tapPoints)
        // targets list
        val targetsList = ArrayList(allSubviews)
        val pointsForTargets: ArrayList<Point> = arrayListOf()
        var distance = 0f
        while (targetsList.size > 0) {
            var shortestTarget: Point = Point()
            var tap: Point = Point()
            var closestTarget: ViewCoordinationTarget? = null
            distance = 0f
            for (currentTap in taps) {
                for (currentTarget in targetsList) {
                    // The target's centre is its translation plus half its size, which is valid
                    // because startAttempt placed it by translation alone.
                    val targetCenterPoint = Point((currentTarget.translationX + (currentTarget.width / 2)).toInt(), (currentTarget.translationY + (currentTarget.height / 2)).toInt())
                    val dx = abs((currentTap.x - targetCenterPoint.x)).toFloat()
                    val dy = abs(currentTap.y - targetCenterPoint.y).toFloat()
                    val distance1 = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                    // A null closestTarget makes the first pair win, so the starting distance of 0
                    // is never used as a limit.
                    if ((closestTarget == null) || (distance1 < distance)) {
                        distance = distance1
                        shortestTarget = targetCenterPoint
                        tap = currentTap
                        closestTarget = currentTarget
                    }
                }
            }
            // Entries alternate between the target centre and the tap, and onDraw reads them in
            // pairs.
            pointsForTargets.add(shortestTarget)
            pointsForTargets.add(tap)
            closestTarget?.let { targetsList.remove(it) }
            taps.remove(tap)
            // score will be calculated here...
            finalScore += (250 - distance).toInt()
            distancesForStats.get(currentTrial - 1).add(distance)
        }
        pointPairs.addAll(pointsForTargets)
        totalErrorPx += distance
        totalErrorAdjustedPx = totalErrorPx - currentTrial * targetSizePx / 2
        averageDelta = totalErrorAdjustedPx / currentTrial

        averageCloseness = (averageDelta / targetSizePx) / 2 / 2

        this.invalidate()
    }

    /**
     * A pause defers the end of the game until resumeGame.
     */
    override fun finishGame() {
        if (this.isGamePaused) {
            shouldFinishGame = true
            return
        }
        super.finishGame()
    }

    override fun killGame() {
        stopAllTimers()
        // Removes every pending hide, next-attempt and finish callback, so none of them fire after
        // the game is killed.
        delayHandler.removeCallbacksAndMessages(null)
    }

    override fun initSubviews() {
    }

    override fun generateGameResults() {
        if (gameSetting !is ActivitySettingsSpatialMemory) {
            return
        }

        val gameSetting = this.gameSetting as ActivitySettingsSpatialMemory
        gameResult!!.setValue(Keys.background, gameSetting.backgroundAssetOrDefault.identifier)
        gameResult!!.setValue(Keys.backgroundOpacity, gameSetting.backgroundAssetOrDefault.opacity)
        gameResult!!.setValue(Keys.outputMode, 0)
        gameResult!!.setValue(Keys.title, gameSetting.name)

        val targetsGo: List<Asset> = gameSetting.targetsGo
        var targetsAsString = ""
        for (index in 0..<targetsGo.size) {
            val current = targetsGo[index]
            // Identifiers are joined with ":::" and none follows the last one, so assets A and B
            // give "A:::B".
            targetsAsString += String.format(Locale.ENGLISH, "%s%s", current.identifier, if (index < targetsGo.size - 1) ":::" else "")
        }

        gameResult!!.setValue(Keys.goTargets, targetsAsString)
        gameResult!!.setValue(Keys.targetDuration, gameSetting.targetDuration)
        gameResult!!.setValue(Keys.totalTargets, gameSetting.totalTargets)
        gameResult!!.setValue(Keys.totalTrials, gameSetting.totalTrials)
        gameResult!!.setValue(Keys.value3, gameSetting.advanceLevel)

        // The total completion time is divided by the configured number of trials to give
        // milliseconds per trial.
        val avgTime = (if ((totalTrials == 0)) 0.toLong() else statsTotalCompletionTime / totalTrials).toInt()

        var distancesString: String = ""
        var sum = 0.0
        for (distancesArr in distancesForStats) {
            for (distance in distancesArr) {
                // Each distance is written with two decimals followed by "-", and attempts are
                // separated by " ::: ". For example, [[12.3, 4.0], [7.5]] gives "12.30-4.00- :::
                // 7.50- ::: ".
                distancesString += String.format(locale = Locale.ENGLISH, "%.2f-", distance)
                sum += distance
            }
            distancesString += " ::: "
        }

        gameResult!!.setValue(Keys.score, finalScore)
        gameResult!!.setValue(Keys.accuracyOverall, sum)
        gameResult!!.setValue(Keys.speedOverall, avgTime)
        gameResult!!.setToolResultValue(Keys.distances, distancesString)

        // additional result splits for UI
        gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%d", finalScore)

        gameResult!!.uiTitles.add(context.getString(R.string.total_distance_error))
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f", sum))
        gameResult!!.uiUnits.add("")

        gameResult!!.uiTitles.add(context.getString(R.string.speed_overall))
        // Milliseconds are converted to seconds and shown with no decimals.
        gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.0f", avgTime / 1000.0))
        gameResult!!.uiUnits.add("")
    }

    /**
     * onDraw paints before the child views, so the circles and lines lie beneath the targets. Each
     * circle's radius is half the full-size target.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val displayRadius = targetSize100Percent.toInt() / 2

        /// Drawing circles around taps
        redPaint.color = resources.getColor(R.color.button_red)
        redPaint.style = Paint.Style.STROKE
        redPaint.strokeWidth = 3f
        for (tap in tapPoints) {
            path.reset()
            path.addCircle(tap.x.toFloat(), tap.y.toFloat(), displayRadius.toFloat(), Path.Direction.CCW)
            canvas.drawPath(path, redPaint)
        }

        /// Drawing lines between taps and found targets
        bluePaint.color = resources.getColor(R.color.blue_standard)
        bluePaint.style = Paint.Style.STROKE
        bluePaint.strokeWidth = 4f
        var index = 0
        // pointPairs always holds an even count of target and tap entries.
        while (index < pointPairs.size) {
            path.reset()
            val target = pointPairs[index]
            val tap = pointPairs[index + 1]
            path.moveTo(target.x.toFloat(), target.y.toFloat())
            path.lineTo(tap.x.toFloat(), tap.y.toFloat())
            canvas.drawPath(path, bluePaint)
            index += 2
        }
    }

    var remainedTargets = 0
    /**
     * Holds one list per attempt with the distance of each matched pair.
     */
    var distancesForStats: ArrayList<ArrayList<Float>> = arrayListOf()
    private var totalTargets = 0
    private var totalErrorPx = 0f
    private var totalErrorAdjustedPx = 0f
    private var averageDelta = 0f
    private var averageCloseness = 0f
    private var statsTotalCompletionTime: Long = 0 // total time in ms spent on all attempts
    /**
     * This is the time at which hideTargets opened the tap phase.
     */
    private var attemptStartTimeout: Long = 0
    private var pauseStartTimeout: Long = 0
    /**
     * This is the paused time inside the current tap phase, in ms.
     */
    private var pauseTotalTimeout: Long = 0
    var targetDuration = 0
    var finalScore = 0
    var currentTrial = 0
    /**
     * These flags record a step that came due while paused, and resumeGame runs it.
     */
    private var shouldStartAttempt = false
    private var shouldFinishGame = false
    /**
     * The handler posts to the looper of the thread that creates the view.
     */
    private val delayHandler = Handler()
    var shouldAdvance = false
    private var targetSizePx = 0
    var redPaint: Paint = Paint()
    var bluePaint: Paint = Paint()
    var path: Path = Path()
    var totalTrials = 1

    /**
     * Taps from the current attempt, which handleTapDown fills and startAttempt clears.
     */
    var tapPoints: ArrayList<Point> = arrayListOf()

    // for Web data
    var allCells: ArrayList<ArrayList<WebCell>> = arrayListOf()
    var allSubviews: ArrayList<ViewCoordinationTarget> = arrayListOf()
    /**
     * Matched target centres and taps set by calculateScoreForAttempt for onDraw.
     */
    var pointPairs: ArrayList<Point> = arrayListOf()
}
