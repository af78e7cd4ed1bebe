/*
 * Hosts one activity tool inside a fragment: it picks a tool view by the activity type of the
 * cached settings, builds a run config from the constructor flags and hands the view both. The
 * fragment is the view's callback protocol and status listener, and it relays remote-control
 * commands in both directions. Every ending path (cancel, finish, invalid game type) goes through
 * finishTool, which stores the result in the executor view model, releases view and remote
 * resources, and reports to the caller. The file-level opt-in covers the Koin internal API used by
 * the lazy lookups below.
 */
@file:OptIn(KoinInternalApi::class)

package com.dalvirel.activityframework.presentation.ui.fragment.toolexecutor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvirel.activityframework.constant.ActivityPlanResultType
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.extension.activityType
import com.dalvirel.activityframework.model.ActivityPlanResult
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.activityframework.tool.compose.ComposeToolView
import com.dalvirel.activityframework.tool.korge.KorgeToolView
import com.dalvirel.activityframework.tool.mot3d.MOT3DToolView
import com.dalvirel.activityframework.tool.tools.AbstractToolParentView
import com.dalvirel.activityframework.tool.tools.ToolParentAndroidView
import com.dalvirel.activityframework.tool.tools.bb.BBActivityToolView
import com.dalvirel.activityframework.viewmodel.ActivitySettingsExecutorViewModel
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import com.dalvirel.remotecontrolframework.viewmodel.RemoteViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

/**
 * A simple [Fragment] subclass.
 */
class ToolFragment(
    private val fastToolStart: Boolean,
    private val playTutorial: Boolean,
    private val pauseVisible: Boolean = true,
    private val themeId: Int = 0,
    private val activitySettings: CacheItem<ActivitySettings>,
    private val finishedCallback: (ToolFragment, ActivityPlanResult) -> Unit
) : Fragment(), ToolCallbackProtocol {

    /**
     * Both view models are resolved from this fragment's Koin scope on first access, not at
     * construction, so the fragment must be attached by then; remoteViewModel is first touched in
     * onCreateView, while this one may first be touched in finishTool.
     */
    private val activitySettingsExecutor: ActivitySettingsExecutorViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.getKoinScope().get() }
    private val remoteViewModel: RemoteViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.getKoinScope().get() }

    /**
     * A new tool view is built on every call, and the remote command callback is overwritten each
     * time, so commands reach only the latest view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val toolRunConfig = getToolRunConfigForActivitySettings(activitySettings.entity)
        val activityType = activitySettings.activityType


        // Types are matched top to bottom; for example RESPONSE_INHIBITION gets a KorgeToolView,
        // while any type not listed falls to ToolParentAndroidView, the only branch that also
        // receives the settings entity directly.
        val view: AbstractToolParentView = when {
            listOf(
                    ActivityType.SPLIT_ATTENTION, ActivityType.CHOICE_REACTION, ActivityType.EYE_HAND_COORDINATION
            ).contains(activityType) -> {
                // Game with option as Compose UI
                ComposeToolView(requireActivity(), toolRunConfig, this)
            }
            activityType == ActivityType.RESPONSE_INHIBITION -> {
                // Game with option as Korge UI
                KorgeToolView(requireActivity(), toolRunConfig, this)
            }
            listOf(
                    ActivityType.DYNAMIC_BALANCE, ActivityType.POSTURAL_SWAY
            ).contains(activityType) -> {
//                Balance Board Games as Android
                BBActivityToolView(requireActivity(), toolRunConfig, this)
            }
            activityType == ActivityType.MOT_3D -> {
                // 3D Game as UI
                MOT3DToolView(requireActivity(), toolRunConfig, this)
            }
            else -> {
                // default game as Android
                ToolParentAndroidView(requireActivity(), toolRunConfig, activitySettings.entity,this)
            }
        }


        // Only tutorial or game cancellation ends the tool here, with the message carried as
        // message. Every other status type is ignored by this listener.
        view.setToolStatusListener {
            if (listOf(
                    ToolCallbackType.TUTORIAL_CANCELLED,
                    ToolCallbackType.GAME_CANCELLED
            ).contains(it.type)) {
                finishTool(
                        ActivityPlanResult(
                                ActivityPlanResultType.CANCELLED,
                                activitySettings = activitySettings,
                                message = it.message
                        ),
                    view
                )
            }
        }

        // The settings reach the view twice: inside the run config and again through this call.
        view.updateFromSetting(activitySettings.entity)

        // Commands arriving through the remote view model are forwarded to the current view.
        remoteViewModel.commandReceivedCallback = {
            view.bluetoothCommandReceived(it)
        }
        // Whatever the view passes must be a RemoteCommand; any other value makes this cast throw
        // before anything is sent.
        view.sendRemoteCommand = {
            RemoteControlProxy.sendCommand(it as RemoteCommand)
        }
        return view
    }

    /**
     * Merges the settings entity with this fragment's flags; unless the caller overrides them,
     * pauseVisible is true and themeId is 0.
     */
    private fun getToolRunConfigForActivitySettings(setting: ActivitySettings): ToolRunConfig {
        return ToolRunConfig(
                setting,
                playTutorial = playTutorial,
                fastToolStart = fastToolStart,
                pauseVisible = pauseVisible,
                themeId = themeId)
    }

    /**
     * The tutorial callbacks do nothing here; a cancelled tutorial ends the tool only when it
     * arrives as a TUTORIAL_CANCELLED status.
     */
    override fun tutorialFinish() {
    }

    override fun tutorialSkipped() {
    }

    override fun tutorialCancelled() {
    }

    /**
     * This cancel path stores the message as activityPlanResultMessage, unlike the status listener,
     * which uses message.
     */
    override fun toolCancelled(view: AbstractToolParentView, message: String?) {
        finishTool(
                ActivityPlanResult(
                        ActivityPlanResultType.CANCELLED,
                        activitySettings = activitySettings,
                        activityPlanResultMessage = message
                ),
            view
        )
    }

    /**
     * A normal finish carries the tool's result as toolResult and reports FINISHED.
     */
    override fun toolFinishWithResult(senToolResult: SENToolResult, view: AbstractToolParentView) {
        finishTool(
                ActivityPlanResult(
                        ActivityPlanResultType.FINISHED,
                        activitySettings = activitySettings,
                        toolResult = senToolResult
                ),
            view
        )
    }

    /**
     * Reports INVALID_TOOL with only the settings attached, and no message or tool result.
     */
    override fun invalidGameType(view: AbstractToolParentView) {
        finishTool(
                ActivityPlanResult(
                        ActivityPlanResultType.INVALID_TOOL,
                        activitySettings = activitySettings
                ),
            view
        )
    }

    /**
     * The result is stored in the executor view model before finishedCallback runs, so the caller
     * can already read it from there.
     */
    private fun finishTool(
            activityPlanResult: ActivityPlanResult,
            view: AbstractToolParentView?
    ) {
        // The view cleanup is dispatched to the main thread in a scope not bound to the fragment's
        // lifecycle, so when finishTool runs on the main thread the cleanup happens after this
        // method returns, even if the caller has already removed the fragment.
        CoroutineScope(Dispatchers.Main).launch {
            view?.cleanUpResources()
        }
        activitySettingsExecutor.setActivityPlanResult(activityPlanResult)
        remoteViewModel.cleanUpResources()
        // The fragment passes itself so the caller can tell which tool fragment finished.
        finishedCallback.invoke(this, activityPlanResult)
        println("Tool cleaned up!")
    }
}
