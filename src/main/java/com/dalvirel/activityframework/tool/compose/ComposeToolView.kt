/*
 * Hosts a Compose tool inside a classic view hierarchy. On each attach it adds a full-size
 * ComposeView that renders ToolUi with a copy of the run config; the copy's callback, listeners
 * and activity manager all point back to this view. Tool callbacks coming out of the UI go first
 * to toolStatusCallback and are then routed by type to the delegate. Incoming remote-control
 * commands are relayed to the listeners object that the UI holds. Outgoing bluetooth updates are
 * sent through RemoteControlProxy, and the ComposeView is removed again on detach.
 */
package com.dalvirel.activityframework.tool.compose

import android.app.Activity
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.comm.BluetoothDataUpdate
import com.dalvirel.activityframework.comm.DataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.listener.ActivityListeners
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.activityframework.tool.compose.ui.ToolUi
import com.dalvirel.activityframework.tool.tools.AbstractToolParentView
import com.dalvirel.activityframework.util.ActivityManager
import com.dalvirel.activityframework.util.ToolResultUtil
import com.dalvirel.balanceboardframework.model.Session
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy

class ComposeToolView(
    context: Activity,
    private val toolRunConfig: ToolRunConfig,
    private val delegate: ToolCallbackProtocol
) : AbstractToolParentView(context), ActivityManager {

    private val composeView: ComposeView = ComposeView(context)

    /**
     * A single instance is handed to the UI through the config, so commands passed in through
     * bluetoothCommandReceived reach whatever the tool has registered on it.
     */
    private val activityListeners = object : ActivityListeners() {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        composeView.apply {
            visibility = VISIBLE
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            // The content is set again on every attach, so a re-attached view builds its UI from
            // the stored toolRunConfig.
            setContent {
                ToolUi(
                    toolRunConfig = toolRunConfig.copy(
                        callback = { result -> onToolCallback(result) },
                        activityListeners = activityListeners,
                        activityManager = this@ComposeToolView,
                    )
                )
            }
        }

        addView(composeView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Removing the child here lets the next onAttachedToWindow call addView again without the
        // view already having a parent.
        removeView(composeView)
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {

    }

    override fun bluetoothCommandReceived(command: GenericCommand) {
        activityListeners.bluetoothCommandReceived(command)
    }

    override fun balanceBoardDataReceived(data: BalanceBoardDataUpdate) {

    }

    override fun cleanUpResources() {

    }

    override fun sendData(data: DataUpdate) {
        // Only BluetoothDataUpdate is forwarded, and any other update is dropped.
        when(data) {
            is BluetoothDataUpdate -> {
                RemoteControlProxy.sendCommand(data.command)
            }
            else -> {

            }
        }
    }

    /**
     * The UI callback passes only the result, so along that path balanceBoardSession stays null.
     */
    private fun onToolCallback(
        toolCallback: ToolCallback,
        balanceBoardSession: Session? = null
    ) {
        toolStatusCallback?.invoke(toolCallback)

        when(toolCallback.type) {
            ToolCallbackType.GAME_FINISHED -> {
                // This cast assumes every GAME_FINISHED callback is a ToolFinishedCallback, and
                // any other type throws here.
                val finishedCallback = toolCallback as ToolFinishedCallback
                val toolStatistics = finishedCallback.statistics
                // Only the first statistics entry is parsed, so an empty list throws
                // IndexOutOfBoundsException; the full list is attached to the result afterwards.
                val result = ToolResultUtil.parse(toolRunConfig.activitySettings, toolStatistics[0])

                result.statistics = toolStatistics
                result.balanceBoardSession = balanceBoardSession

                // Passing this lets the delegate identify which view finished.
                delegate.toolFinishWithResult(result, this)
            }
            ToolCallbackType.GAME_CANCELLED -> {
                delegate.toolCancelled(this, toolCallback.message)
            }
            ToolCallbackType.TUTORIAL_FINISHED -> {
                delegate.tutorialFinish()
            }
            ToolCallbackType.TUTORIAL_CANCELLED -> {
                delegate.tutorialCancelled()
            }
            ToolCallbackType.INVALID_GAME_TYPE -> {
                delegate.invalidGameType(this)
            }
            else -> {

            }
        }
    }
}
