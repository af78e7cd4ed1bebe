/*
 * A tool child view that gives its whole area to a LayoutTempoCanvas. It passes the initial state,
 * start, pause, resume, kill and taps on to that canvas. It also runs a one-second countdown,
 * which the canvas starts through the delegate callback when the user selects to start. Each tick
 * lowers time and shows the new value on the CENTER_1 control, and a tick that takes time below
 * zero finishes the game. Finishing turns touch off, stops the canvas beats and the countdown, and
 * then hands off to the base class.
 */
package com.dalvirel.activityframework.tool.tools.tmp

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet

import com.dalvirel.activityframework.tool.tools.SENToolBaseChildView
import com.dalvirel.activityframework.tool.tools.SENToolUIUpdateProtocol
import com.dalvirel.activityframework.tool.tools.ui.SENUIControlType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings

class SENTMPToolChildView : SENToolBaseChildView, LayoutTempoCanvas.LayoutTempoCanvasDelegate {

    // game state
    var canvasView: LayoutTempoCanvas? = null

    /* **************************************************************************************
     * OVERRIDDEN
     * ************************************************************************************** */

    constructor(context: Context, attrs: AttributeSet?, uiUpdateProtocol: SENToolUIUpdateProtocol) : super(context, attrs, uiUpdateProtocol) {}

    protected constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * The canvas is created here and every later method dereferences it with !!, so this must run
     * before any of them. Setting the delegate is what lets the canvas call
     * tempoCanvasViewDidSelectToStart.
     */
    override fun initSubviews() {
        super.initSubviews()

        // tempo canvas and delegate
        canvasView = LayoutTempoCanvas(getContext(), null)
        addView(canvasView)
        canvasView!!.initSubviews()
        canvasView!!.delegate = this

    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        val canvasWidth = width
        val canvasHeight = height

        // canvas view -- allow it to take the entire thing
        if (canvasWidth != 0 && canvasHeight != 0) {
            canvasView!!.layout(0, 0, canvasWidth, canvasHeight)
        }

    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        super.updateFromSetting(activitySettings)

        // After new settings are applied, the pause flag is cleared so the countdown ticks
        // normally.
        isGamePaused = false
    }

    override fun handleTapDown(tapPoint: Point) {
        canvasView!!.handleTapDown(tapPoint!!)
    }

    override fun setInitialState() {
        super.setInitialState()

        canvasView!!.setInitialState()
    }

    override fun startGame() {
        super.startGame()

        // Beats start together with the game, but the countdown does not start until
        // tempoCanvasViewDidSelectToStart is called.
        canvasView!!.startBeats()

        val uiUpdater = uiUpdater
        uiUpdater!!.enableTouch(true)
    }

    var runnableGameTime: Runnable? = null
    var handlerGameTime: Handler? = null


    /**
     * Remaining countdown value, lowered by one on each tick. When it is -1, startTimer schedules
     * nothing.
     */
    var time: Int = 0

    fun startTimer() {

        // Any pending tick is cancelled first, so calling this twice never leaves two countdowns
        // running.
        this.stopTimer()
        val thisGame = this
        this.runnableGameTime = Runnable {
            // While the game is paused, the tick reposts itself every second without lowering
            // time, so paused seconds are not counted.
            if (thisGame.isGamePaused) {
                thisGame.handlerGameTime!!.postDelayed(thisGame.runnableGameTime!!, 1000)
                return@Runnable
            }

            // Example: with time at 3, the ticks show 2, 1 and 0, and the fourth tick reaches -1
            // and finishes the game.
            thisGame.time--
            if (thisGame.time < 0) {
                thisGame.finishGame()
            } else {
                thisGame.handlerGameTime!!.postDelayed(thisGame.runnableGameTime!!, 1000)
                val updater = thisGame.uiUpdater!!
                updater.updateTime(thisGame.time, SENUIControlType.CENTER_1)
            }

        }

        // At -1 the runnable is still built but never posted, so no countdown runs.
        if (time != -1) {
            handlerGameTime = Handler()
            handlerGameTime!!.postDelayed(runnableGameTime!!, 1000)
        }
    }

    fun stopTimer() {
        // Both fields are nulled after removal, so a second call does nothing.
        if (handlerGameTime != null && runnableGameTime != null) {
            handlerGameTime!!.removeCallbacks(runnableGameTime!!)
            handlerGameTime = null
            runnableGameTime = null
        }
    }

    override fun stopAllTimers() {
        super.stopAllTimers()

        canvasView!!.stopBeats()

        this.stopTimer()
    }

    override fun pauseGame() {
        super.pauseGame()

        canvasView!!.pause()
    }

    override fun resumeGame() {
        super.resumeGame()

        canvasView!!.resume()
    }

    override fun killGame() {
        super.killGame()

        // Timers stop before the canvas is killed, so no tick can run against a killed canvas.
        this.stopAllTimers()

        canvasView!!.kill()
    }

    override fun finishGame() {
        val uiUpdater = uiUpdater
        // Touch is turned off first, then beats and the countdown stop, and only then does the
        // base class finish.
        uiUpdater!!.enableTouch(false)

        this.stopAllTimers()

        super.finishGame()
    }

    /* **************************************************************************************
     * TEMPO CANVAS DELEGATE METHODS
     * ************************************************************************************** */

    override fun tempoCanvasViewDidSelectToStart() {
        // Selecting start on the canvas is the only path in this class that launches the
        // countdown.
        this.startTimer()
    }

    override fun generateGameResults() {}
}
