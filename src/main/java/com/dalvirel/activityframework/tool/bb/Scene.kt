/*
 * Runs the balance board tool flow: up to two calibration screens, a countdown, then live
 * readings. The state field gates input, so only in TOOL_RUNNING are readings stored in the Match
 * and, with feedback on, drawn as a circle. The Match reports state changes back here, and the
 * scene then fades the tool screen in or out before updating the state.
 */
package com.dalvirel.activityframework.tool.bb

import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.settings.SettingsBalanceBoard
import com.dalvirel.activityframework.tool.GenericMatch
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.baseframework.constant.ActivityType
import korlibs.io.async.launchAsap
import korlibs.korge.animate.animate
import korlibs.korge.animate.hide
import korlibs.korge.animate.show
import korlibs.korge.view.Container
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class Scene(config: ToolRunConfig) : GenericScene(config) {

    private lateinit var calibrationScreen1: CalibrationScreen1
    private lateinit var calibrationScreen2: CalibrationScreen2
    private lateinit var toolScreen: ToolScreen

    private var state = ToolState.CALIBRATION_STEP_1

    /**
     * Half of the 1920 by 1080 canvas that renderReading maps onto; each rendered reading
     * overwrites these.
     */
    private var lastReadingCombinedX = 960.0
    private var lastReadingCombinedY = 540.0

    private val settings = config.settings as SettingsBalanceBoard
    private val gameModeSway: Boolean = settings.activityType == ActivityType.POSTURAL_SWAY
    private val gameModeDynamicBalance: Boolean = settings.activityType == ActivityType.DYNAMIC_BALANCE
    /**
     * Dynamic balance mode forces feedback on; otherwise it is on only when the setting is 1.
     */
    private val feedbackEnabled: Boolean = settings.feedback == 1 || gameModeDynamicBalance
    private val multiplierX = settings.multiplierX
    private val multiplierY = settings.multiplierY

    init {
        // The scene serves as both coroutine scope and listener, so match state changes arrive in
        // onMatchStateChanged.
        this.match = Match(config, this, this)
    }

    override suspend fun doSceneInit() {
        calibrationScreen1 = CalibrationScreen1(this@Scene, config.theme) {
            // calibration step 1 finished, continue with step 2
            config.callback?.invoke(ToolCallback(ToolCallbackType.BALANCE_BOARD_CALIBRATION_STEP_1))
            calibrationScreen1.visible = false
            calibrationScreen2.visible = true
            state = ToolState.CALIBRATION_STEP_2
        }
        // Step 1 shows only with calibration steps enabled and no fast start; on a fast start both
        // calibration screens stay hidden, the tool screen shows and the countdown starts at once.
        calibrationScreen1.visible = config.showCalibrationStep && !config.fastToolStart
        sceneContainer.addChild(calibrationScreen1)

        calibrationScreen2 = CalibrationScreen2(this@Scene, config.theme) {
            // calibration finished (only handled once), start the countdown
            if (!calibrationFinished) {
                calibrationFinished = true
                calibrationScreen1.visible = false
                calibrationScreen2.visible = false
                state = ToolState.COUNTDOWN
                startCountDown()
            }
        }
        calibrationScreen2.visible = !config.showCalibrationStep && !config.fastToolStart
        sceneContainer.addChild(calibrationScreen2)

        toolScreen = ToolScreen(this@Scene)
        toolScreen.visible = config.fastToolStart
        sceneContainer.addChild(toolScreen)

        if(config.fastToolStart) {
            startCountDown()
        }
    }
    private var calibrationFinished = false


    override fun isTutorialScene(): Boolean {
        return false
    }

    override fun onBalanceBoardDataReceived(data: BalanceBoardDataUpdate) {
        if (state == ToolState.TOOL_RUNNING) {
            // An empty batch is neither drawn nor stored; batches are stored even when feedback is
            // off.
            val updates = data.takeReading()
            if (updates.isNotEmpty()) {
                if (feedbackEnabled) {
                    renderReading(data)
                }
                (match as Match).addBoardData(updates)
            }
        }
    }

    /**
     * Both views are made visible and the target fully transparent, so the hide then show
     * sequence, half a second each, fades between them; a null view skips its half.
     */
    private fun animateChangeState(newState: ToolState, from: Container?, to: Container?, callback: (()->Unit)? = null) {
        from?.visible = true
        to?.visible = true

        to?.alpha = 0.0

        launchAsap {
            sceneContainer.animate {
                sequence {
                    from?.apply {
                        hide(
                            this,
                            time= 0.5.toDuration(DurationUnit.SECONDS)
                        )
                    }
                    to?.apply {
                        show(
                            this,
                            time= 0.5.toDuration(DurationUnit.SECONDS)
                        )
                    }
                }
            }

            // State and callback change only after the animate call returns, so readings during
            // the fade fall under the previous state.
            state = newState

            callback?.invoke()
        }
    }

    private fun renderReading(dataUpdate: BalanceBoardDataUpdate) {
        lastReadingCombinedX = dataUpdate.xCombined.toDouble() * if (gameModeSway) multiplierX else 1f
        lastReadingCombinedY = dataUpdate.yCombined.toDouble() * if (gameModeSway) multiplierY else 1f

        // Sway mode applies the multipliers and scales by 1080 instead of 1920; e.g. width 100,
        // xCombined 25: normal gives 25*1920/100+960=1440, sway with multiplierX 2 gives
        // 50*1080/100+960=1500, clamped to 0..1920.
        val x = if(gameModeSway)(lastReadingCombinedX * 1080.0 / dataUpdate.width.toDouble() + (1920.0 / 2.0)).coerceIn(0.0, 1920.0) else (lastReadingCombinedX * 1920.0 / dataUpdate.width.toDouble() + (1920.0 / 2.0)).coerceIn(0.0, 1920.0)
        // Y is negated so positive readings move the circle up; e.g. height 100, yCombined 25
        // gives -270+540=270.
        val y = if(gameModeSway)(lastReadingCombinedY * -1 * 1080.0 / dataUpdate.height.toDouble() + (1080.0 / 2.0)).coerceIn(0.0, 1080.0) else (lastReadingCombinedY * -1 * 1080.0 / dataUpdate.height.toDouble() + (1080.0 / 2.0)).coerceIn(0.0, 1080.0)

        toolScreen.setCircleCombinedPosition(x, y)
    }

    override fun onMatchStateChanged(state: GenericMatch.State) {
        super.onMatchStateChanged(state)
        // Only RUNNING and PAUSED change the view; other states reach only the base class.
        if (state == GenericMatch.State.RUNNING) {
            animateChangeState(ToolState.TOOL_RUNNING, null, toolScreen)
        } else if (state == GenericMatch.State.PAUSED) {
            calibrationScreen1.alpha = 0.0
            animateChangeState(ToolState.TOOL_PAUSED, toolScreen, null)
        }
    }
}
