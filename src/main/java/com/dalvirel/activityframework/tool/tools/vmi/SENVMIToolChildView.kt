/*
 * Runs a timed series of tracing attempts on one LayoutVMICanvas that fills the view and receives
 * every touch down, move and up. Trial counts come from ActivitySettingsCopyAndTrace. Each attempt
 * begins in startAttempt and ends through complete and finishAttempt. finishAttempt adds the
 * elapsed time minus any pause, records screenshot paths, and then either starts the next attempt
 * or, after the last one, computes pixel percentages off the UI thread before calling finishGame.
 * generateGameResults later turns these accumulated stats into averaged result values and UI
 * strings.
 */
package com.dalvirel.activityframework.tool.tools.vmi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.os.AsyncTask
import android.util.AttributeSet
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.constant.Keys
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsCopyAndTrace
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToLong

class SENVMIToolChildView : SENToolBaseChildView {

    /**
     * Created in initSubviews; the other members assert it is non-null, so initSubviews must run
     * before layout, touch or attempts.
     */
    var canvasView: LayoutVMICanvas? = null

    /**
     * Milliseconds summed over all attempts, each with its paused time already removed.
     */
    var statsTotalCompletionTime: Long = 0
    /**
     * Assigned once from calculatePercents after the last attempt; generateGameResults divides it
     * by numberOfTrials and multiplies by 100.
     */
    var statsOnTargetPercent: Double = 0.0
    var statsOffTargetPercent: Double = 0.0

    var numberOfTrials: Int = 0
    /**
     * Index of the attempt being started. With totalTrials 3, startAttempt reports 1, 2 and 3 and
     * leaves the value at 4, so the third finishAttempt ends the game.
     */
    var remainedTrials: Int = 0

    var attemptStartTimeout: Long = 0
    /**
     * Wall-clock time of the latest pause; resumeGame subtracts it to grow pauseTotalTimeout.
     */
    var pauseStartTimeout: Long = 0
    /**
     * Paused milliseconds inside the current attempt; finishAttempt subtracts it and then resets
     * it to zero.
     */
    var pauseTotalTimeout: Long = 0

    /**
     * Lets the first onDraw trigger one layout pass after the view has a real size.
     */
    var didLayout = false
    /**
     * Set only while an attempt is running, so repeated complete calls finish that attempt once.
     */
    var canHandleComplete: Boolean = false

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {
        // Without this, onDraw would not run and the deferred layout in it would never happen.
        setWillNotDraw(false)
    }

    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initSubviews() {
        canvasView = LayoutVMICanvas(context, null)
        addView(canvasView)
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        val w = width
        val h = height

        // Before measurement the size is zero; the canvas is laid out later from onDraw.
        if (w == 0 || h == 0) {
            return
        }

        canvasView!!.layout(0, 0, w, h)
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)
        // Other settings types leave the trial counts as they were.
        if (activitySettings is ActivitySettingsCopyAndTrace) {
            numberOfTrials = activitySettings.totalTrials
            remainedTrials = 1
        }
    }

    override fun setInitialState() {
        super.setInitialState()
        // Zeroes the counts, so trials only exist if updateFromSetting runs after this.
        numberOfTrials = 0
        remainedTrials = 0
        attemptStartTimeout = 0
        statsTotalCompletionTime = 0
        statsOnTargetPercent = 0.0
        statsOffTargetPercent = 0.0
        pauseStartTimeout = 0
        pauseTotalTimeout = 0
    }

    override fun startGame() {
        super.startGame()
        uiUpdater?.hideScoreCalcView()
        canHandleTouch = true
        startAttempt()
    }

    override fun startAttempt() {
        super.startAttempt()
        uiUpdater!!.releaseCompleting()
        canHandleComplete = true
        attemptStartTimeout = System.currentTimeMillis()
        uiUpdater!!.enableTouch(true)
        // Shows the current index before it is advanced for the next attempt.
        uiUpdater!!.updateTargets(remainedTrials, numberOfTrials, SENUIControlType.CENTER_1)
        remainedTrials++
        canvasView!!.updateFromSetting(gameSetting as ActivitySettingsCopyAndTrace)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Done only on the first draw; later size changes rely on the base class calling
        // layoutSubviews.
        if (!didLayout) {
            didLayout = true
            layoutSubviews()
        }
    }

    override fun handleTapDown(tapPoint: Point) {
        if (!canHandleTouch) {
            return
        }
        super.handleTapDown(tapPoint)
        canvasView!!.addTouchPoint(tapPoint!!)
    }

    override fun handleMoveTo(tapPoint: Point) {
        if (!canHandleTouch) {
            return
        }
        super.handleMoveTo(tapPoint)
        canvasView!!.addMovePoint(tapPoint!!)
    }

    override fun handleTapUp(tapPoint: Point) {
        if (!canHandleTouch) {
            return
        }
        super.handleTapUp(tapPoint)
        // Lifting the finger closes the current stroke on the canvas.
        canvasView!!.savePath()
    }

    override fun pauseGame() {
        super.pauseGame()
        pauseStartTimeout = System.currentTimeMillis()
    }

    override fun resumeGame() {
        super.resumeGame()
        // A pause at 10000 ms followed by a resume at 13500 ms adds 3500.
        pauseTotalTimeout += System.currentTimeMillis() - pauseStartTimeout
    }

    override fun killGame() {
        super.killGame()
    }

    override fun complete() {
        if (canHandleComplete) {
            canHandleComplete = false
            finishAttempt()
        }
    }

    override fun flip() {
        canvasView!!.toggleIsLeftHanded()
    }

    override fun finishAttempt() {
        super.finishAttempt()
        uiUpdater!!.enableTouch(false)
        canHandleComplete = false
        // Starting at 0 and finishing at 20000 with 3500 paused adds 16500 ms.
        statsTotalCompletionTime += System.currentTimeMillis() - attemptStartTimeout - pauseTotalTimeout
        pauseTotalTimeout = 0
        val filePaths = canvasView!!.takeScreenshot()
        // Index 0 holds the screenshot and index 1 the preview.
        if (filePaths.size > 0) {
            gameResult!!.screenshotPaths.add(filePaths[0])
        }
        if (filePaths.size > 1) {
            gameResult!!.previewPaths.add(filePaths[1])
        }
        // Must run on the UI thread before calculatePercents is handed to the background task.
        canvasView!!.preparePixelsForPercentsCalculation()
        // Continues while the incremented index is still within the total.
        if (remainedTrials <= numberOfTrials) {
            startAttempt()
        } else {
            canHandleTouch = false
            uiUpdater?.showScoreCalcView()
            val view = this
            // Pixel percentages are computed off the UI thread, then the game is finished on it
            AsyncTask.execute {
                val scores = view.canvasView!!.calculatePercents()
                view.statsOnTargetPercent = scores[0].toDouble()
                view.statsOffTargetPercent = scores[1].toDouble()
                // finishGame is posted back to the view's UI thread.
                view.post { view.finishGame() }
            }
        }
    }

    override fun generateGameResults() {
        if (gameSetting is ActivitySettingsCopyAndTrace) {
            val gs = gameSetting as ActivitySettingsCopyAndTrace
            gameResult!!.setValue(Keys.background, gs.backgroundAssetOrDefault.identifier)
            gameResult!!.setValue(Keys.backgroundOpacity, gs.backgroundAssetOrDefault.opacity)
            gameResult!!.setValue(Keys.outputMode, 0)

            gameResult!!.setValue(Keys.title, gs.name)
            gameResult!!.setValue(Keys.value1, gs.formType.toDouble()) // Form Type
            gameResult!!.setValue(Keys.value2, gs.strokeWidth.toDouble()) // Stroke Width
            gameResult!!.setValue(Keys.value3, gs.threshold.toDouble()) // Threshold
            gameResult!!.setValue(Keys.feedback, gs.feedback)
            gameResult!!.setValue(Keys.gameMode, gs.mode)
            gameResult!!.setValue(Keys.size, gs.formSize)
            gameResult!!.setValue(Keys.totalTrials, gs.totalTrials)

            // 45000 ms over 3 trials gives 15.0 s.
            val avgTimePerAttemptSeconds = if (numberOfTrials == 0) 0.0 else round(statsTotalCompletionTime.toDouble() / numberOfTrials / 1000.0, 1)
            val avgOnTargetPercentage = if (numberOfTrials == 0) 0.0 else round(statsOnTargetPercent / numberOfTrials * 100.0, 1)
            val avgOffTargetPercentage = if (numberOfTrials == 0) 0.0 else round(statsOffTargetPercent / numberOfTrials * 100.0, 1)
            // Integer division truncates, so 45500 ms becomes 45 s.
            val totalCompletionTimeSeconds = (if (numberOfTrials == 0) 0 else (statsTotalCompletionTime / 1000).toInt())

            gameResult!!.setValue(Keys.score, avgOnTargetPercentage)
            gameResult!!.setValue(Keys.accuracyOverall, avgOnTargetPercentage)
            gameResult!!.setValue(Keys.speedOverall, avgTimePerAttemptSeconds)
            gameResult!!.setValue(Keys.value4, totalCompletionTimeSeconds.toDouble())

            with(gameResult!!) {
                setToolResultValue(Keys.formOpacity, gs.formOpacity)
                setToolResultValue(Keys.formSize, gs.formSize)
                setToolResultValue(Keys.formType, gs.formType)
                setToolResultValue(Keys.strokeWidth, gs.strokeWidth)
                setToolResultValue(Keys.threshold, gs.threshold)
                setToolResultValue(Keys.completionTime, totalCompletionTimeSeconds)
                setToolResultValue(Keys.offTargetPercent, avgOffTargetPercentage)
                // Keys are numbered from 1, giving screenshot1, screenshot2 and so on.
                for (i in 0 until gameResult!!.screenshotPaths.size) {
                    setToolResultValue(String.format(Locale.ENGLISH, "screenshot%d", i + 1), gameResult!!.screenshotPaths[i]!!)
                }
            }

            // UI Results
            gameResult!!.uiFinalScore = String.format(Locale.ENGLISH, "%.0f%%", ceil(avgOnTargetPercentage))
            gameResult!!.uiTitles.add(context.getString(R.string.speed_overall))
            gameResult!!.uiValues.add(String.format(Locale.ENGLISH, "%.2f", avgTimePerAttemptSeconds))
            // Units label for the speed value added just above.
            gameResult!!.uiUnits.add("sec")
        }
    }

    companion object {
        /**
         * Rounds half up to the given number of decimals: 16.67 with precision 1 gives scale 10,
         * then 166.7 rounds to 167, giving 16.7.
         */
        private fun round(value: Double, precision: Int): Double {
            val scale = 10.0.pow(precision.toDouble()).toInt()
            return (value * scale).roundToLong().toDouble() / scale
        }
    }
}
