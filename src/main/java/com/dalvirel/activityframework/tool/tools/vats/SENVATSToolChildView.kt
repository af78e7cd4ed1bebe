/*
 * Runs a timed visual search test: each attempt places numberOfItems target views on cells spread
 * across four quadrants around the view's center, and marks one of them as the target that must be
 * tapped. Settings flow in through updateFromSetting, which rebuilds the views in setInitialState;
 * startGame then starts the clock and the first attempt. A correct tap in handleTapDown leads to
 * finishAttempt, which schedules the next attempt or finishGame, and generateGameResults turns the
 * counters into results. The left and right counters are chosen by isRight. Time is measured from
 * startTimestamp, which is -1 between attempts, minus the paused time. Three kinds of Handler
 * callbacks run: the clock tick, the show/hide blinking, and the delayed next step; stopAllTimers
 * cancels all of them.
 */
package com.dalvirel.activityframework.tool.tools.vats

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.extension.targetsGo
import com.dalvirel.activityframework.extension.targetsGoRight
import com.dalvirel.activityframework.extension.targetsNoGo
import com.dalvirel.activityframework.extension.targetsNoGoRight
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.SoundsManager
import com.dalvirel.activityframework.tool.tools.coordination.SENCoordinationToolChildView
import com.dalvirel.activityframework.tool.tools.coordination.ViewCoordinationTarget
import com.dalvirel.activityframework.tool.tools.coordination.WebCell
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsVisualSearch
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.sin

class SENVATSToolChildView : SENCoordinationToolChildView {

    /**
     * One view for each item, rebuilt by setInitialState; startAttempt reaches them by the index
     * quadrant * itemsPerQuadrant + itemNumber.
     */
    var subviews = ArrayList<ViewCoordinationTarget>()
    var targetView: ViewCoordinationTarget? = null // target that must be tapped in the current attempt

    var gameMode: Int = 0 // > 0 alternates left and right trials
    var numberOfItems: Int = 0
    var targetIntermittence: Int = 0

    var totalTrials: Int = 0
    var remainedTrials: Int = 0
    var outputMode: Int = 0

    /**
     * Left-side totals, updated while isRight is false; the R fields below are used while it is
     * true. Times are in milliseconds.
     */
    var totalCompletionTimeL: Long = 0
    var totalResponseTimeL: Long = 0
    var successfulTouchesL: Int = 0
    var totalTouchesL: Int = 0

    var totalCompletionTimeR: Long = 0
    var totalResponseTimeR: Long = 0
    var successfulTouchesR: Int = 0
    var totalTouchesR: Int = 0

    var finalScore: Int = 0

    /**
     * Chooses which side's counters and which target lists are used; it changes only in
     * startAttempt, and only when gameMode > 0.
     */
    var isRight: Boolean = false

    /**
     * Indexed as [quadrant 0..3][0 for inside, 1 otherwise][cell]; each placed item removes its
     * cell, so two items never share one.
     */
    var allCells = ArrayList<ArrayList<ArrayList<WebCell>>>()

    var runnableGameTime: java.lang.Runnable? = null
    var handlerGameTime: Handler? = null

    /**
     * Posts the 500 ms delayed startAttempt or finishGame; stopAllTimers clears it.
     */
    var handlerTool = Handler()

    /**
     * Set to false while a tap is processed or an attempt is over, so taps that overlap cannot be
     * counted twice.
     */
    var canHandleTap: Boolean = false

    private var msVisibleState = 100.0 // default value is 100
    /**
     * Recalculated by startIntermittence from msVisibleState and the frequency.
     */
    private var msInvisibleState = 100.0

    private var handlerIntermittenceShow: Handler? = null
    private var runnableIntermittenceShow: java.lang.Runnable? = null
    private var handlerIntermittenceHide: Handler? = null
    private var runnableIntermittenceHide: java.lang.Runnable? = null

    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initSubviews() {

    }

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol)

    /**
     * Applies only visual search settings; any other settings type updates nothing beyond super.
     */
    override fun updateFromSetting(activitySettings: ActivitySettings) {

        super.updateFromSetting(activitySettings)

        if (activitySettings is ActivitySettingsVisualSearch) {

            this.gameMode = activitySettings.gameMode
            this.numberOfItems = activitySettings.totalTargets
            this.targetIntermittence = activitySettings.intermittence
            this.totalTrials = activitySettings.totalTrials
            // One-based number of the coming attempt; startAttempt shows it and then increments
            // it.
            this.remainedTrials = 1
            this.outputMode = 0


            // Rebuilds the views so their count matches the new numberOfItems.
            setInitialState()
        }
    }

    /**
     * Resets the counters and creates numberOfItems fresh target views; finalScore and
     * remainedTrials are not reset here.
     */
    public override fun setInitialState() {

        shouldGatherQuadrantsStats = false

        concurrent = 0

        totalCompletionTimeL = 0
        totalResponseTimeL = 0
        totalTouchesL = 0
        successfulTouchesL = 0


        totalCompletionTimeR = 0
        totalResponseTimeR = 0
        totalTouchesR = 0
        successfulTouchesR = 0

        // Base size in pixels that startAttempt scales by each target's size percentage and by
        // defaultScale.
        targetSize100Percent = 35.0f

        // Remove the previous targets
        for (view in subviews) {
            removeView(view)
        }
        subviews.clear()

        var idx = 0
        while (idx < numberOfItems) {

            val subview = ViewCoordinationTarget(getContext())
            addView(subview)
            subviews.add(subview)

            idx++
        }
    }

    /**
     * Resets the game clock to 0, starts the 250 ms ticker, shows the attempt counter, and then
     * lays out the first attempt.
     */
    override fun startGame() {

        // Start timer
        totalGameTime = 0

        // Update remaining time
        uiUpdater!!.updateTime(0, SENUIControlType.CENTER_1)
        startGameTimer()

        // Update remaining attempt number
        uiUpdater!!.updateTargets(remainedTrials, totalTrials, SENUIControlType.CENTER_2)

        startAttempt()
    }

    /**
     * For no-go, returns a random asset from the left or right list; for go, returns the first
     * asset of the left or right list. It returns null when the chosen list is empty.
     */
    override fun generateGameTarget(isNoGo: Boolean): Asset? {


        if (isNoGo) {

            // The no-go branch uses the right-hand list only in gameMode > 0, while the go branch
            // below checks isRight alone.
            val isRightBoolean = gameMode > 0 && isRight

            val targetsNoGo: List<Asset> = gameSetting!!.targetsNoGo
            val targetsNoGoRight: List<Asset> =
                gameSetting!!.targetsNoGoRight

            if (!isRightBoolean && targetsNoGo.isEmpty()) {
                return null
            } else if (isRightBoolean && targetsNoGoRight.isEmpty()) {
                return null
            }

            val maxValue = if (isRightBoolean) targetsNoGoRight.size else targetsNoGo.size
            val index = ThreadLocalRandom.current().nextInt(0, maxValue)

            return if (isRightBoolean) targetsNoGoRight[index] else targetsNoGo[index]
        } else {
            val targetsGoRight: List<Asset> = gameSetting!!.targetsGoRight
            val targetsGo: List<Asset> = gameSetting!!.targetsGo

            if (isRight) {
                if (targetsGoRight.isNotEmpty()) {
                    return targetsGoRight[0]
                }
            } else {
                if (targetsGo.isNotEmpty()) {
                    return targetsGo[0]
                }
            }

            return null
        }
    }

    /**
     * Builds one attempt: it generates fresh cells, picks the quadrant that holds the target,
     * places each item at the middle of a random free cell, and then enables taps and blinking.
     */
    override fun startAttempt() {

        // Stops the timers of the previous target before its view may be reused as a distractor.
        targetView?.stopTimers()

        allCells.clear()
        for (i in 0..3) {
            allCells.add(generateWeb(maxTargetSize, false))
        }

        // Marks the start of the attempt for finishAttempt and the clock; it replaces the -1 set
        // between attempts.
        startTimestamp = System.currentTimeMillis()

        val selectedQuadrant = ThreadLocalRandom.current().nextInt(0, 4)

        if (gameMode > 0) {
            // The side flips with each attempt but is forced to the left when remainedTrials
            // equals totalTrials. With totalTrials = 3 and isRight starting false, attempts 1, 2
            // and 3 run right, left, left.
            isRight = if (remainedTrials == totalTrials) false else !isRight
        }

        // Integer division: with 10 items, 2 go in each quadrant, so only subviews 0..7 are
        // positioned and the other two keep their earlier layout.
        val itemsPerQuadrant = numberOfItems / 4

        var tmpCells: ArrayList<WebCell>

        for (quadrantNumber in 0..3) {
            var itemNumber = 0

            while (itemNumber < itemsPerQuadrant) {
                // Choose target location - top or bottom row

                val isInside = generateDistribution()

                tmpCells = allCells[quadrantNumber][if (isInside) 0 else 1]
                val cellsCount = tmpCells.size // possible locations, from a lot to none

                // When no free cell is left in that row, the item is skipped, and if it was the
                // target slot, targetView keeps its previous value.
                if (cellsCount > 0) {
                    // some locations possible
                    val currentIndex = quadrantNumber * itemsPerQuadrant + itemNumber
                    val currentTarget = subviews[currentIndex]
                    // The target is always item 0 of the selected quadrant; every other placed
                    // item is updated as a distractor.
                    val isTargetInSelectedQuadrant = quadrantNumber == selectedQuadrant && itemNumber == 0
                    if (isTargetInSelectedQuadrant) {
                        targetView = currentTarget
                    }

                    updateTarget(currentIndex, !isTargetInSelectedQuadrant, quadrantNumber, currentTarget)

                    // Attach view to attempt holder
                    val currentWantedSize = floor(targetSize100Percent * currentTarget.size / 100.0 * defaultScale).toInt()

                    val randomCellIndex = ThreadLocalRandom.current().nextInt(0, cellsCount)
                    val currentCell = allCells[quadrantNumber][if (isInside) 0 else 1][randomCellIndex]
                    // Middle of the cell: mid angle (in radians) and mid tangent
                    val angle = (currentCell.angleStart + (currentCell.angleEnd - currentCell.angleStart) / 2.0) * PI / 180
                    val tangent = currentCell.tangentMin + (currentCell.tangentMax - currentCell.tangentMin) / 2.0
                    var x = (tangent * cos(angle)).toFloat()
                    var y = (tangent * sin(angle)).toFloat()

                    // The central cell has no useful polar middle, so the item is offset by half
                    // its size on both axes and one corner sits on the view's center.
                    if (currentCell.row == 0 && currentCell.index == 0) {
                        x = currentWantedSize / 2.0f // center cell of the web
                        y = x // same as x to get circle
                    }

                    val newImageXY = Point(x.toInt(), y.toInt())

                    val centerPoint = Point(width / 2, height / 2)
                    val resultPoint = Point(newImageXY)
                    val point = newImageXY
                    // Screen y grows downward, so the top quadrants subtract y from the center and
                    // the bottom quadrants add it.
                    when (quadrantNumber) {
                        0 // Top-right quadrant
                        -> {
                            resultPoint.x = centerPoint.x + point.x
                            resultPoint.y = centerPoint.y - point.y
                        }
                        1 // Bottom-right quadrant
                        -> {
                            resultPoint.x = centerPoint.x + point.x
                            resultPoint.y = centerPoint.y + point.y
                        }
                        2 // Bottom-left quadrant
                        -> {
                            resultPoint.x = centerPoint.x - point.x
                            resultPoint.y = centerPoint.y + point.y
                        }
                        3 // Top-left quadrant
                        -> {
                            resultPoint.x = centerPoint.x - point.x
                            resultPoint.y = centerPoint.y - point.y
                        }
                    }

                    val params = RelativeLayout.LayoutParams(currentWantedSize, currentWantedSize)
                    currentTarget.layoutParams = params

                    // Translation moves the view's top-left corner so that resultPoint becomes its
                    // center.
                    currentTarget.translationX = resultPoint.x - currentWantedSize / 2.0f
                    currentTarget.translationY = resultPoint.y - currentWantedSize / 2.0f


                    allCells[quadrantNumber][if (isInside) 0 else 1].removeAt(randomCellIndex)
                }

                itemNumber++
            }
        }

        // Taps are enabled only after all items have been laid out.
        canHandleTap = true
        uiUpdater!!.enableTouch(true)

        // Update remaining attempt number
        uiUpdater!!.updateTargets(remainedTrials, totalTrials, SENUIControlType.CENTER_2)

        startIntermittence(targetIntermittence)

        // Incremented after the counter is shown, so finishAttempt sees totalTrials + 1 once the
        // last attempt has been laid out.
        remainedTrials += 1
    }


    /**
     * The tap is counted for the current side. A tap inside the target ends the attempt. A tap on
     * a visible distractor hides that distractor, and any miss re-enables taps.
     */
    override fun handleTapDown(tapPoint: Point) {

        if (!canHandleTap) {
            return
        }

        canHandleTap = false
        uiUpdater!!.enableTouch(false)

        val tapQuadrant = quadrantFromPoint(tapPoint)
        if (isRight) {
            totalTouchesR++
        } else {
            totalTouchesL++
        }

        val selectedTargetView = targetView

        // Get X Y coordinates for target
        if (selectedTargetView != null) {
            val viewX = IntArray(2)
            selectedTargetView.getLocationOnScreen(viewX)

            // Hit tests use screen coordinates from getLocationOnScreen, so tapPoint is compared
            // in that same space.
            val viewRect = Rect(viewX[0], viewX[1], viewX[0] + selectedTargetView.width, viewX[1] + selectedTargetView.height)

            if (viewRect.contains(tapPoint!!.x, tapPoint.y)) {
                // Correct tap, proceed to next attempt
                SoundsManager.playSound(context.applicationContext, R.raw.sheen)
                updateQuadrantsStats(targetView, tapQuadrant, tapPoint)
                if (isRight) {
                    successfulTouchesR += 1
                } else {
                    successfulTouchesL += 1
                }
                // Taps stay disabled; finishAttempt keeps them off until the next attempt enables
                // them.
                finishAttempt()
                return
            }
        }

        // Wrong tap: hide the tapped distractor, if any
        var distractorHit = false
        // Only the first visible distractor under the tap is hidden, because of the break.
        for (subview in subviews) {
            if (subview.visibility == VISIBLE && subview != targetView) {

                val viewX = IntArray(2)
                subview.getLocationOnScreen(viewX)
                val currentTargetRect = Rect(viewX[0], viewX[1], viewX[0] + subview.width, viewX[1] + subview.height)

                if (currentTargetRect.contains(tapPoint!!.x, tapPoint.y)) {

                    updateQuadrantsStats(subview, tapQuadrant, tapPoint)
                    SoundsManager.playSound(context.applicationContext, R.raw.game_negative_sound)

                    subview.visibility = View.INVISIBLE
                    distractorHit = true
                    break
                }
            }
        }

        if (!distractorHit) {
            // A tap on empty space is still recorded in the quadrant stats, with no view.
            updateQuadrantsStats(null, tapQuadrant, tapPoint)
        }

        canHandleTap = true
        uiUpdater!!.enableTouch(true)
    }

    /**
     * Records when the pause began and stops the blinking and the clock; resumeGame uses
     * pauseStartTimeout to work out the paused time.
     */
    override fun pauseGame() {

        pauseStartTimeout = System.currentTimeMillis()

        stopIntermittence()
        stopGameTimer(true)
    }

    override fun resumeGame() {

        // The time accumulated here is subtracted from the attempt's duration in finishAttempt.
        // Only the part of the pause inside a running attempt; between attempts startTimestamp is -1.
        if (startTimestamp >= 0) pauseTotalTimeout += (System.currentTimeMillis() - maxOf(pauseStartTimeout, startTimestamp))

        startGameTimer()
        startIntermittence(targetIntermittence)
    }

    private var pauseStartTimeout: Long = 0
    private var pauseTotalTimeout: Long = 0

    /**
     * Closes an attempt: it disables taps, resets every view's image and timers, adds the
     * paused-adjusted duration to the current side, and schedules what comes next 500 ms later.
     */
    override fun finishAttempt() {

        canHandleTap = false
        uiUpdater!!.enableTouch(false)

        for (subview in subviews) {

            subview.setTargetImageNormal(null)
            subview.stopTimers()
        }

        stopIntermittence()

        // Example: start at 10,000, now 14,500, paused 1,500, which gives 3,000 ms. The pause
        // total is then cleared for the next attempt.
        val msSinceStart = System.currentTimeMillis() - startTimestamp - pauseTotalTimeout
        pauseTotalTimeout = 0

        if (isRight) {
            totalCompletionTimeR += msSinceStart
        } else {
            totalCompletionTimeL += msSinceStart
        }
        totalGameTime += msSinceStart
        // -1 tells the clock ticker and resumeGame that no attempt is running.
        startTimestamp = -1

        finalScore += max(0.0, numberOfItems - msSinceStart.toDouble()).toInt()

        // With totalTrials = 3, the third startAttempt leaves remainedTrials at 4, so the game
        // ends after that attempt.
        if (remainedTrials == totalTrials + 1) {
            handlerTool.postDelayed({ finishGame() }, 500)
        } else {
            // Start new attempt
            handlerTool.postDelayed({ startAttempt() }, 500)
        }
    }

    override fun finishGame() {
        super.finishGame()
    }

    override fun killGame() {

        // put any needed logic, then call super to do default implementation

        super.killGame()
    }

    /**
     * Fills gameResult with the settings echo, score, accuracy, speed and the display rows; it
     * does nothing for other settings types.
     */
    override fun generateGameResults() {

        if (gameSetting !is ActivitySettingsVisualSearch) return // implemented only for visual search test

        val settings = gameSetting as ActivitySettingsVisualSearch
        // Wrong taps are all touches minus successful ones, so the score is totalTrials minus the
        // wrong taps. For example, 5 trials with 7 touches and 5 hits gives 3.
        val missedAttempts = totalTrials - (totalTouchesL + totalTouchesR - (successfulTouchesL + successfulTouchesR))
        val score = missedAttempts
        // Accuracy is hits over touches for each side, for example 2 of 4 gives 0.5; a side with
        // no touches gives 0.
        val accuracy_leftDouble = if (totalTouchesL > 0) successfulTouchesL.toDouble() / totalTouchesL else 0.0
        val accuracy_rightDouble = if (gameMode > 0 && totalTouchesR > 0) successfulTouchesR.toDouble() / totalTouchesR else 0.0
        // Each side's total time is divided by the full totalTrials, not by the number of attempts
        // on that side.
        val speedLeftDouble = totalCompletionTimeL.toDouble() / totalTrials
        val speedRightDouble = if (gameMode > 0) totalCompletionTimeR.toDouble() / totalTrials else 0.0
        val accuracyCombined = if (gameMode > 0) (accuracy_leftDouble + accuracy_rightDouble) / 2 else accuracy_leftDouble
        val speedCombined = if (gameMode > 0) (speedLeftDouble + speedRightDouble) / 2 else speedLeftDouble

        gameResult!!.setValue(Keys.background, settings.backgroundAssetOrDefault.identifier)
        gameResult!!.setValue(Keys.backgroundOpacity, settings.backgroundAssetOrDefault.opacity)
        gameResult!!.setValue(Keys.outputMode, 0)
        gameResult!!.setValue(Keys.title, settings.name)

        // Joins the identifiers with ":::", so a, b, c becomes "a:::b:::c" and an empty list
        // becomes "".
        var goTargetString = ""
        val targetsGo = settings.targetsGo
        for ((index, targetGo) in targetsGo.withIndex()) {
            goTargetString += String.format(Locale.ENGLISH, "%s%s", targetGo.identifier, if (index < targetsGo.size - 1) ":::" else "")
        }
        gameResult!!.setValue(Keys.goTargets, goTargetString)

        goTargetString = ""
        val targetsGoRight = settings.targetsGoRight
        for ((index, targetGoRight) in targetsGoRight.withIndex()) {
            goTargetString += String.format(Locale.ENGLISH, "%s%s", targetGoRight.identifier, if (index < targetsGoRight.size - 1) ":::" else "")
        }
        gameResult!!.setValue(Keys.goTargetsRight, goTargetString)

        goTargetString = ""
        val targetsNoGo = settings.targetsNoGo
        for ((index, targetNoGo) in targetsNoGo.withIndex()) {
            goTargetString += String.format(Locale.ENGLISH, "%s%s", targetNoGo.identifier, if (index < targetsNoGo.size - 1) ":::" else "")
        }
        gameResult!!.setValue(Keys.noGoTargets, goTargetString)

        goTargetString = ""
        val targetsNoGoRight = settings.targetsNoGoRight
        for ((index, targetNoGoRight) in targetsNoGoRight.withIndex()) {
            goTargetString += String.format(Locale.ENGLISH, "%s%s", targetNoGoRight.identifier, if (index < targetsNoGoRight.size - 1) ":::" else "")
        }
        gameResult!!.setValue(Keys.noGoTargetsRight, goTargetString)

        gameResult!!.setValue(Keys.peripheralDistributionInside, settings.peripheralDistributionInside)
        gameResult!!.setValue(Keys.gameMode, settings.gameMode)
        gameResult!!.setValue(Keys.totalTargets, settings.totalTargets)
        gameResult!!.setValue(Keys.totalTrials, settings.totalTrials)

        gameResult!!.setValue(Keys.score, score)

        gameResult!!.setValue(Keys.accuracyOverall, accuracyCombined)
        gameResult!!.setValue(Keys.speedOverall, speedCombined)

        gameResult!!.setValue(Keys.value1, totalCompletionTimeL.toDouble())
        gameResult!!.setValue(Keys.value2, totalCompletionTimeR.toDouble())
        gameResult!!.setValue(Keys.value3, accuracy_leftDouble)
        gameResult!!.setValue(Keys.value4, accuracy_rightDouble)
        gameResult!!.setValue(Keys.value5, speedLeftDouble)
        gameResult!!.setValue(Keys.value6, speedRightDouble)

        // Replaced below by the average speed string, so the displayed final score is the speed
        // and not the count.
        gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%d", score)

        if (gameMode > 0) {

            gameResult!!.uiTitles.add(context.getString(R.string.total_completion_time) + " (L : R)")
            // Times are stored in milliseconds and shown in seconds with two decimals, for example
            // 12,345 shows as 12.35 s.
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, " %s s : %s s", String.format(Locale.ENGLISH, "%.2f", totalCompletionTimeL / 1000.0), String.format(Locale.ENGLISH, "%.2f", totalCompletionTimeR / 1000.0)))
            gameResult!!.uiUnits.add("")
        } else {

            gameResult!!.uiTitles.add(context.getString(R.string.total_completion_time))
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, " %s s", String.format(Locale.ENGLISH, "%.2f", totalCompletionTimeL / 1000.0)))
            gameResult!!.uiUnits.add("")
        }

        if (gameMode > 0) {

            gameResult!!.uiTitles.add(context.getString(R.string.average_response_time) + " (L : R)")
            gameResult!!.uiValues.add(String.format(" %s s : %s s", String.format(Locale.ENGLISH, "%.2f", speedLeftDouble / 1000.0), String.format(Locale.ENGLISH, "%.2f", speedRightDouble / 1000.0)))
            gameResult!!.uiUnits.add("")
            gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%.2f s", (speedLeftDouble + speedRightDouble) / 2.0 / 1000.0)
        } else {
            gameResult!!.uiTitles.add(context.getString(R.string.average_response_time))
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f", speedLeftDouble / 1000.0))
            gameResult!!.uiUnits.add("")
            gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%.2f s", speedLeftDouble / 1000.0)
        }

        gameResult!!.setValue("gameMode", gameMode)

        if (gameMode > 0) {

            gameResult!!.uiTitles.add(context.getString(R.string.accuracy) + " (L : R)")
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, " %s%% : %s%%", String.format(Locale.ENGLISH, "%.2f", accuracy_leftDouble * 100), String.format(Locale.ENGLISH, "%.2f", accuracy_rightDouble * 100)))
            gameResult!!.uiUnits.add("")
        } else {

            gameResult!!.uiTitles.add(context.getString(R.string.accuracy))
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f %%", accuracy_leftDouble * 100))
            gameResult!!.uiUnits.add("")
        }
    }

    private var startTimestamp: Long = 0
    private var totalGameTime: Long = 0

    /**
     * Restarts the clock ticker, first removing any pending tick, so repeated calls from startGame
     * and resumeGame leave only one tick chain.
     */
    fun startGameTimer() {
        if (handlerGameTime != null && runnableGameTime != null) {
            handlerGameTime!!.removeCallbacks(runnableGameTime!!)
        }

        runnableGameTime = java.lang.Runnable {
            // Finished attempts plus the running attempt minus paused time. For example, 12,000 +
            // 3,400 - 0 = 15,400 ms, which is shown as 15 s.
            val timeFromStart = totalGameTime + (if (startTimestamp >= 0) System.currentTimeMillis() - startTimestamp else 0) - pauseTotalTimeout
            // The tick reposts itself every 250 ms until stopGameTimer removes it.
            handlerGameTime!!.postDelayed(runnableGameTime!!, 250)
            uiUpdater!!.updateTime(timeFromStart.toInt() / 1000, SENUIControlType.CENTER_1)
        }

        handlerGameTime = Handler()
        handlerGameTime!!.postDelayed(runnableGameTime!!, 250)
    }

    /**
     * Removes the pending tick; the runnable is kept, and the next startGameTimer replaces it.
     */
    fun stopGameTimer(pause: Boolean) {

        if (handlerGameTime != null && runnableGameTime != null) {
            handlerGameTime!!.removeCallbacks(runnableGameTime!!)
        }
    }

    fun getMsVisibleState(): Double {
        return msVisibleState
    }

    fun setMsVisibleState(msVisibleState: Double) {
        this.msVisibleState = msVisibleState
    }

    fun getMsInvisibleState(): Double {
        return msInvisibleState
    }

    fun setMsInvisibleState(msInvisibleState: Double) {
        this.msInvisibleState = msInvisibleState
    }

    /**
     * Starts the blinking of this whole view; a frequency of 0 leaves it visible and does not
     * blink.
     */
    private fun startIntermittence(frequency: Int) {

        stopIntermittence()

        if (frequency == 0) {
            return
        }

        val frequencySeconds = frequency / 1000.0

        // Example: a frequency of 2000 gives 2.0 per second, so (1000 - 100 * 2) / 2 = 400 ms
        // hidden and 100 ms shown. When msVisibleState * frequencySeconds reaches 1000, the hidden
        // delay drops to 0 or below.
        val invisibleMs = (1000.0 - msVisibleState * frequencySeconds) / frequencySeconds
        msInvisibleState = invisibleMs

        intermittenceShow()
    }

    /**
     * Shows the view and schedules intermittenceHide after msVisibleState ms; the two methods call
     * each other to form the loop.
     */
    private fun intermittenceShow() {
        Log.e("VATS", "intermittenceShow")

        visibility = View.VISIBLE

        if (runnableIntermittenceShow == null) {

            runnableIntermittenceShow = java.lang.Runnable { intermittenceHide() }
        }

        // A new Handler is created on each call, and stopIntermittence cancels through the most
        // recent one.
        handlerIntermittenceShow = Handler()
        handlerIntermittenceShow!!.postDelayed(runnableIntermittenceShow!!, msVisibleState.toInt().toLong())
    }

    /**
     * Hides the view and schedules intermittenceShow after msInvisibleState ms.
     */
    private fun intermittenceHide() {
        Log.e("VATS", "intermittenceHide")
        visibility = View.INVISIBLE

        if (runnableIntermittenceHide == null) {

            runnableIntermittenceHide = java.lang.Runnable { intermittenceShow() }
        }
        handlerIntermittenceHide = Handler()
        handlerIntermittenceHide!!.postDelayed(runnableIntermittenceHide!!, msInvisibleState.toInt().toLong())
    }

    /**
     * Cancels both pending steps and leaves the view visible, so a pause or the end of an attempt
     * never leaves it hidden.
     */
    private fun stopIntermittence() {
        visibility = View.VISIBLE

        if (handlerIntermittenceShow != null && runnableIntermittenceShow != null) {
            handlerIntermittenceShow!!.removeCallbacks(runnableIntermittenceShow!!)
        }

        if (handlerIntermittenceHide != null && runnableIntermittenceHide != null) {
            handlerIntermittenceHide!!.removeCallbacks(runnableIntermittenceHide!!)
        }
    }

    /**
     * Stops the clock, the delayed next attempt or game end, the blinking, and every target's own
     * timers.
     */
    override fun stopAllTimers() {

        super.stopAllTimers()

        stopGameTimer(false)

        handlerTool.removeCallbacksAndMessages(null)

        stopIntermittence()

        for (currentTarget in subviews) {

            currentTarget.stopTimers()
        }
    }
}
