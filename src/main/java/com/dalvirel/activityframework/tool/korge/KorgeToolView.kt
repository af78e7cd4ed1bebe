/*
 * Hosts a KorGE module inside an Android view and wires it to the activity framework in both
 * directions. On attach it copies the run config with its own callback, itself as activity manager
 * and new listeners, then loads the module from that copy; detach unloads the module and removes
 * it. The module reports back through onToolCallback, which passes every callback to
 * toolStatusCallback and maps finished, tutorial and invalid-type events to the delegate. Incoming
 * Bluetooth commands and balance board data are relayed to the copied listeners, while sendData
 * and playSound serve the module's outgoing requests.
 */
package com.dalvirel.activityframework.tool.korge

import android.app.Activity
import android.media.MediaPlayer
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.comm.BluetoothDataUpdate
import com.dalvirel.activityframework.comm.DataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.listener.ActivityListeners
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.activityframework.tool.getKorgeToolConfig
import com.dalvirel.activityframework.tool.tools.AbstractToolParentView
import com.dalvirel.activityframework.util.ActivityManager
import com.dalvirel.activityframework.util.ToolResultUtil
import com.dalvirel.balanceboardframework.model.Session
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import korlibs.korge.android.KorgeAndroidView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class KorgeToolView(
    activity: Activity,
    val toolRunConfig: ToolRunConfig,
    val delegate: ToolCallbackProtocol?
) : AbstractToolParentView(activity), ActivityManager {

    /**
     * Set only in onAttachedToWindow, and the relay methods below read it, so calling them before
     * the first attach throws UninitializedPropertyAccessException.
     */
    private lateinit var config: ToolRunConfig
    
    /**
     * Created once with the view and reused: each attach loads a module into it and each detach
     * unloads it, so attach and detach may alternate.
     */
    private val korgeAndroidView = KorgeAndroidView(activity)

    /**
     * Filled only by updateFromSetting, and the GAME_FINISHED branch reads it, so settings must
     * arrive before a game reports finishing or the access throws.
     */
    protected lateinit var settings: ActivitySettings

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The copy routes results through onToolCallback, hands this view to the module and gives
        // it the listeners that relayed commands and board data reach the scenes through, so it
        // is assigned before loadModule reads it.
        val tempConfig = toolRunConfig.copy(
            callback = { result -> onToolCallback(result) },
            activityManager = this,
            activityListeners = object : ActivityListeners() {}
        )
        config = tempConfig

        addView(korgeAndroidView)
        // It receives the copied config rather than toolRunConfig, so the module gets the
        // replacement callback, manager and listeners.
        korgeAndroidView.loadModule(getKorgeToolConfig(config))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        korgeAndroidView.unloadModule()
        removeView(korgeAndroidView)
    }

    override fun updateFromSetting(activitySettings: ActivitySettings) {
        settings = activitySettings
    }

    /**
     * balanceBoardSession defaults to null, and the lambda wired in onAttachedToWindow passes only
     * the result, so that path attaches no session unless a subclass passes one.
     */
    open fun onToolCallback(toolCallback: ToolCallback, balanceBoardSession: Session? = null) {
        // The status listener sees every callback, including types that the when below ignores.
        toolStatusCallback?.invoke(toolCallback)
        when (toolCallback.type) {
            ToolCallbackType.GAME_FINISHED -> {
                // The callback must be a ToolFinishedCallback with at least one statistics entry.
                // Only entry 0 is parsed, so three entries give a result built from the first one
                // that still carries all three in statistics.
                val statistics = (toolCallback as ToolFinishedCallback).statistics
                val result = ToolResultUtil.parse(settings, statistics[0]).apply {
                    this.statistics = statistics
                    this.balanceBoardSession = balanceBoardSession
                }
                delegate?.toolFinishWithResult(result, this)
            }

            ToolCallbackType.TUTORIAL_FINISHED -> {
                delegate?.tutorialFinish()
            }

            ToolCallbackType.TUTORIAL_CANCELLED -> {
                delegate?.tutorialCancelled()
            }

            ToolCallbackType.INVALID_GAME_TYPE -> {
                delegate?.invalidGameType(this)
            }

            else -> {}
        }
    }

    override fun bluetoothCommandReceived(command: GenericCommand) {
        // Forwarded to the listeners of the copied config, and nothing happens when those
        // listeners are null.
        config.activityListeners?.bluetoothCommandReceived(command)
    }

    override fun balanceBoardDataReceived(data: BalanceBoardDataUpdate) {
        config.activityListeners?.balanceBoardDataReceived(data)
    }

    override fun cleanUpResources() {
    }

    override fun sendData(data: DataUpdate) {
        // Only BluetoothDataUpdate is handled, and any other DataUpdate falls through with no
        // effect. The command must be a RemoteCommand, or the cast throws ClassCastException.
        when(data) {
            is BluetoothDataUpdate -> {
                RemoteControlProxy.sendCommand(data.command as RemoteCommand)
            }
        }
    }

    override fun playSound(assetName: String) {
        // Opening the asset and prepare() run on an IO coroutine instead of the caller's thread.
        // Each call makes its own MediaPlayer, so overlapping sounds play independently.
        CoroutineScope(Dispatchers.IO).launch {
            val mp = MediaPlayer()
            val afd = context.assets.openFd(assetName)
            mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // The player and the asset descriptor are released only when playback completes.
            mp.setOnCompletionListener {
                mp.reset()
                mp.release()
                afd.close()
            }
            mp.prepare()
            mp.start()
        }
    }
}
