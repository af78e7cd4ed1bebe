/*
 * Korge tool view that connects a balance board to a dynamic-balance or postural-sway activity. On
 * attach it builds a board config from the settings (board count, filter, dead zones, speeds,
 * zeroing), initializes BalanceBoardProxy and registers a callback that forwards each reading to
 * this view. Tool callbacks then drive the recording session: countdown events start or
 * soft-restart it, game finish ends it and hands it to the parent handler, and calibration step
 * one zeroes the offsets. Cleanup also finishes the proxy.
 */
package com.dalvirel.activityframework.tool.tools.bb

import android.app.Activity
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.activityframework.tool.korge.KorgeToolView
import com.dalvirel.balanceboardframework.model.BalanceBoardConfigFactory
import com.dalvirel.balanceboardframework.model.BalanceBoardReading
import com.dalvirel.balanceboardframework.model.EMAFilter
import com.dalvirel.balanceboardframework.model.Filter
import com.dalvirel.balanceboardframework.model.NullFilter
import com.dalvirel.balanceboardframework.model.SMAFilter
import com.dalvirel.balanceboardframework.model.Session
import com.dalvirel.balanceboardframework.service.BalanceBoardProxy
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicBalance
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsPosturalSway
import com.dalvirel.baseframework.model.activitysettings.activityType
import java.util.concurrent.atomic.AtomicBoolean

class BBActivityToolView(activity: Activity, toolRunConfig: ToolRunConfig, callback: ToolCallbackProtocol? ) :
    KorgeToolView(activity, toolRunConfig, callback) {

    /**
     * When true, recording starts with the countdown instead of after it.
     */
    private var includeCountdownInExport = false
    /**
     * Records whether COUNTDOWN_STARTED already opened a session, so COUNTDOWN_FINISHED
     * soft-restarts it instead of starting a second one; GAME_FINISHED clears it.
     */
    private val sessionStarted = AtomicBoolean(false)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Settings of any other type default to mode 2.
        val mode = when (settings) {
            is ActivitySettingsDynamicBalance -> (settings as ActivitySettingsDynamicBalance).mode
            is ActivitySettingsPosturalSway -> (settings as ActivitySettingsPosturalSway).mode
            else -> 2
        }


        // The settings store this flag as an Int, and only 1 counts as true.
        includeCountdownInExport = when (settings) {
            is ActivitySettingsDynamicBalance ->
                (settings as ActivitySettingsDynamicBalance).includeCountdownInExport == 1
            is ActivitySettingsPosturalSway ->
                (settings as ActivitySettingsPosturalSway).includeCountdownInExport == 1
            else -> false
        }
        // Mode 1 picks the single-board config; 2 and every other value pick the dual config.
        val tempConfig = when (mode) {
            1 -> BalanceBoardConfigFactory.getSingleBoardConfig()
            2 -> BalanceBoardConfigFactory.getDualBoardConfig()
            else -> BalanceBoardConfigFactory.getDualBoardConfig()
        }

        val filterType: Int
        val samplesToAverage: Int

        when (settings) {
            is ActivitySettingsDynamicBalance -> {
                filterType = (settings as ActivitySettingsDynamicBalance).filterType
                samplesToAverage = (settings as ActivitySettingsDynamicBalance).filterValue
            }
            is ActivitySettingsPosturalSway -> {
                filterType = (settings as ActivitySettingsPosturalSway).filterType
                samplesToAverage = (settings as ActivitySettingsPosturalSway).filterValue
            }
            else -> {
                filterType = 0
                samplesToAverage = 0
            }
        }


        // Type 1 builds an EMA filter, 2 an SMA filter, anything else none; the second argument is
        // mode + 1, e.g. 2 for mode 1 and 3 for mode 2.
        val newFilter: Filter = when (filterType) {
            1 -> {
                EMAFilter( samplesToAverage, mode + 1 )
            }
            2 -> {
                SMAFilter( samplesToAverage, mode + 1)
            }
            0 -> NullFilter()
            else -> NullFilter()
        }
        // A real filter without any samples falls back to no filtering
        tempConfig.filter = if( newFilter !is NullFilter && samplesToAverage == 0)
            NullFilter() else newFilter

        // Dynamic balance also copies pointer speeds, while postural sway sets only dead zones and
        // zeroing and leaves the config's speed values untouched.
        when (settings) {
            is ActivitySettingsDynamicBalance -> {
                with ( (settings as ActivitySettingsDynamicBalance) ) {
                    tempConfig.xPointerDeadZone = pointerDeadZoneX
                    tempConfig.yPointerDeadZone = pointerDeadZoneY
                    tempConfig.xPointerSpeed = pointerSpeedX
                    tempConfig.yPointerSpeed = pointerSpeedY
                    tempConfig.zeroOutputs = zeroOutputs
                }
            }
            is ActivitySettingsPosturalSway -> {
                with ( (settings as ActivitySettingsPosturalSway) ) {
                    tempConfig.xPointerDeadZone = pointerDeadZoneX
                    tempConfig.yPointerDeadZone = pointerDeadZoneY
                    tempConfig.zeroOutputs = zeroOutputs
                }
            }
            else -> {}
        }

        // Runs on every attach, so reattaching rebuilds the board config from the current
        // settings.
        BalanceBoardProxy.init(tempConfig)

        var activityType = settings.activityType
        // Every activity type other than dynamic balance gets the sway callback; both lambdas
        // capture this view so readings reach its balanceBoardDataReceived.
        BalanceBoardProxy.onDataReadingCallback =
            when (activityType) {
                ActivityType.DYNAMIC_BALANCE ->
                    { data -> dynamicCallback(data, this) }
                ActivityType.POSTURAL_SWAY ->
                    { data -> swayCallback(data, this) }
                else -> { data -> swayCallback(data, this) }
            }
    }

    /**
     * The incoming balanceBoardSession is ignored: only GAME_FINISHED passes a session, the one
     * endSession returns, and every other type passes null.
     */
    override fun onToolCallback(toolCallback: ToolCallback, balanceBoardSession: Session?) {
        var session: Session? = null
        when (toolCallback.type) {
            ToolCallbackType.GAME_FINISHED -> {
                sessionStarted.set(false)
                session = BalanceBoardProxy.endSession()
            }
            ToolCallbackType.COUNTDOWN_STARTED -> {
                // Starting here puts the countdown samples into the recorded session.
                if (includeCountdownInExport) {
                    BalanceBoardProxy.balanceBoardService.startSession()
                    sessionStarted.set(true)
                }
            }
            // If the session began at countdown start it is soft-restarted rather than started
            // twice; otherwise, and whenever the countdown is excluded, a new session starts now.
            ToolCallbackType.COUNTDOWN_FINISHED -> {
                if (includeCountdownInExport) {
                    if (sessionStarted.get()) {
                        BalanceBoardProxy.balanceBoardService.softRestartSession()
                    }
                    else {
                        BalanceBoardProxy.balanceBoardService.startSession()
                    }
                }
                else {
                    BalanceBoardProxy.balanceBoardService.startSession()
                }
            }
            ToolCallbackType.BALANCE_BOARD_CALIBRATION_STEP_1 -> {
                // The current sensor values become the zero point for later readings.
                BalanceBoardProxy.balanceBoardService.useLastSensorValuesAsZeroOffsets()
            }
            else -> {
            }
        }

        super.onToolCallback(toolCallback, session)
    }

    override fun cleanUpResources() {
        super.cleanUpResources()
        BalanceBoardProxy.finish()
    }

    companion object {
        /**
         * One shared update object is overwritten by every reading for every instance, so a
         * receiver that keeps the reference sees later values.
         */
        private val dataUpdateInstance = BalanceBoardDataUpdate()

        /**
         * Sway sends the board's width and height with the combined center of mass; the last four
         * values are always zero.
         */
        val swayCallback: (BalanceBoardReading, KorgeToolView) -> Unit = { reading, view ->
            dataUpdateInstance.update(
                reading.config.boardWidth.toFloat(),
                reading.config.boardHeight.toFloat(),
                reading.combinedData.xCenterMass,
                reading.combinedData.yCenterMass,
                0f, 0f, 0f, 0f)
            view.balanceBoardDataReceived(dataUpdateInstance)
        }

        /**
         * Dynamic balance sends a fixed 2 by 2 extent with the pointer location in place of the
         * center of mass.
         */
        val dynamicCallback: (BalanceBoardReading, KorgeToolView) -> Unit = { reading, view ->
            dataUpdateInstance.update(2f, 2f,
                reading.combinedData.xPointerLocation,
                reading.combinedData.yPointerLocation,
                0f, 0f, 0f, 0f)
            view.balanceBoardDataReceived(dataUpdateInstance)
        }
    }
}
