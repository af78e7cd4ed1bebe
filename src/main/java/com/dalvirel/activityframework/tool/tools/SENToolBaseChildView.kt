/*
 * Base game view whose open hooks subclasses override, while it tracks whether a game is
 * initialized or paused and sends a touch-input or game-menu command through RemoteControlProxy on
 * start, pause and resume. The expected order is updateFromSetting to create gameResult,
 * startGame, optional pause and resume, then finishGame or complete. Finishing builds results and
 * hands gameResult to uiUpdater 250 ms later. killGame stops timers without reporting anything.
 */
package com.dalvirel.activityframework.tool.tools

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.activityType
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy

@Suppress("UNUSED_PARAMETER")
open class SENToolBaseChildView protected constructor(
        context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    protected val defaultScale = 1.5

    /**
     * Public constructor that also wires the UI update target; the protected primary one leaves
     * uiUpdater null.
     */
    constructor(context: Context, attrs: AttributeSet?,
                uiUpdateProtocol: SENToolUIUpdateProtocol) : this(context, attrs) {
        uiUpdater = uiUpdateProtocol
    }

    var uiUpdater: SENToolUIUpdateProtocol? = null

    var gameSetting: ActivitySettings? = null

    var gameResult: SENToolResult? = null

    private var isGameInitialized = false
    var canHandleTouch = false

    var isGamePaused = false
    /**
     * True while a game is initialized, so a second startGame call does nothing until finishGame
     * or killGame clears the flag.
     */
    open fun shouldPreventRestart(): Boolean {
        return isGameInitialized
    }

    open fun updateFromSetting(activitySettings: ActivitySettings) {
        gameSetting = activitySettings

        // Each settings update replaces the result with a fresh one typed by the settings'
        // activityType.
        gameResult = SENToolResult(activitySettings.activityType)
    }

    open fun initSubviews() {

    }

    open fun setInitialState() {

    }

    open fun startGame() {
       if (shouldPreventRestart()) return

        isGameInitialized = true
        isGamePaused = false

        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero, null)
    }

    open fun startAttempt() {
    }

    open fun pauseGame() {
        isGamePaused = true

        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.GameMenu, CommandConstant.Action.Zero, null)
    }

    open fun resumeGame() {
        isGamePaused = false

        RemoteControlProxy.sendCommandLegacy(CommandConstant.Main.TouchInput, CommandConstant.Action.Zero, null)
    }

    open fun generateGameResults() {
    }

    open fun finishGame() {
        generateGameResults()
        isGameInitialized = false

        // Posts on a Handler bound to the calling thread's looper; uiUpdater and gameResult must
        // be non-null when it fires or the !! throws.
        Handler().postDelayed({
            uiUpdater!!.finishWithResult(gameResult!!)
        }, 250)
    }

    open fun killGame() {
        stopAllTimers()
        isGameInitialized = false
    }

    open fun stopAllTimers() {

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Runs after every layout pass so subclasses can place children against the final size.
        layoutSubviews()
    }

    protected open fun layoutSubviews() {

    }

    open fun finishAttempt() {

    }

    open fun handleTapUp(tapPoint: Point) {

    }

    open fun handleTapDown(tapPoint: Point) {

    }

    open fun handleMoveTo(tapPoint: Point) {

    }

    open fun handleSwipe(direction: Int) {

    }

    open fun complete() {
        finishGame()
    }

    open fun flip() { }
}
