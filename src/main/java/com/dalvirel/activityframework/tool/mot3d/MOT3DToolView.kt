package com.dalvirel.activityframework.tool.mot3d

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.modes.basketball.BasketballGameFlowController
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncePhysicsController
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingBallsConfig
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingBallsGameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeRegistry
import com.dalvirel.activityframework.tool.mot3d.remote.MOT3DRemoteBroadcaster
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSessionConfig
import com.dalvirel.activityframework.tool.mot3d.ui.MOT3DApp
import com.dalvirel.activityframework.tool.tools.AbstractToolParentView
import com.dalvirel.activityframework.util.ToolResultUtil
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsMOT3D
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DCommandSerializer
import com.dalvirel.remotecontrolframework.model.GenericCommand

/**
 * MOT 3D Tool View - the main tool view for the MOT 3D activity.
 *
 * This class manages the ComposeView that hosts the entire MOT 3D UI.
 *
 * It also coordinates bidirectional BLE communication with remote control devices,
 * broadcasting phase changes, selection and anaglyph changes, and session events.
 *
 * Usage:
 * ```kotlin
 * val toolView = MOT3DToolView(
 *     activity = this,
 *     toolRunConfig = toolRunConfig,
 *     delegate = toolCallback
 * )
 * parentContainer.addView(toolView)
 * ```
 */
class MOT3DToolView(
    private val activity: Activity,
    private val toolRunConfig: ToolRunConfig,
    private val delegate: ToolCallbackProtocol
) : AbstractToolParentView(activity) {

    private val composeView: ComposeView = ComposeView(activity)
    private val handler = Handler(Looper.getMainLooper())

    private var session: TrainingSession? = null
    /**
     * Set by onComplete and read by onFinish. If it is still null when the summary is dismissed,
     * the run is reported as cancelled.
     */
    private var pendingToolResult: SENToolResult? = null
    private var broadcaster: MOT3DRemoteBroadcaster? = null
    // Flag to prevent re-broadcasting when handling remote selection sync
    private var isHandlingRemoteSelection = false
    // Flag to prevent re-broadcasting anaglyph sync from remote
    private var isHandlingRemoteAnaglyph = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Setup compose view to fill parent
        composeView.visibility = View.VISIBLE
        composeView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Create session based on activity settings
        val mot3dSettings = toolRunConfig.activitySettings as? ActivitySettingsMOT3D
        val sess = createSession(mot3dSettings)
        session = sess

        // Create the game flow controller for this sport
        val sportId = sess.gameMode?.sportId ?: "basketball"
        // With no game mode the sport falls back to basketball. createGameFlowController builds a
        // basketball controller for any id other than bouncing_balls.
        val flowController = createGameFlowController(sportId, sess)
        // This is assigned before any callbacks are wired, because bluetoothCommandReceived needs
        // it to handle remote commands.
        sess.gameFlowController = flowController

        // Create remote broadcaster wired to the sendRemoteCommand callback
        val remoteBroadcaster = MOT3DRemoteBroadcaster(sess) { command ->
            sendRemoteCommand?.invoke(command)
        }
        broadcaster = remoteBroadcaster

        // Wire GameFlowController → BLE broadcast
        flowController.onPhaseChanged = { phase, _ ->
            when (phase) {
                // QUERY is held back until motion stops. Every other phase is sent at once.
                GamePhase.QUERY -> {
                    // Wait until motion stops before broadcasting the query phase
                    broadcastWhenMotionStopped(remoteBroadcaster, phase)
                }
                else -> remoteBroadcaster.broadcastPhaseChange(phase)
            }
        }
        // This only records the trial number and speed. Nothing is broadcast here.
        flowController.onTrialComplete = { result ->
            remoteBroadcaster.setLastTrialNumber(result.trialNumber)
            remoteBroadcaster.setLastSpeed(result.speed)
        }

        // Wire selection changes → BLE broadcast
        // Skip if we're currently handling a remote selection sync to avoid a BLE echo loop
        flowController.onSelectionChanged = { index, selected ->
            if (!isHandlingRemoteSelection) {
                remoteBroadcaster.broadcastSelectionChange(index, selected)
            }
        }

        composeView.setContent {
            val gameConfig = mot3dSettings?.gameConfig
            val showEditor = mot3dSettings?.showEditor ?: false

            // onComplete only stores the result. The delegate hears of it only when onFinish fires
            // after the summary screen is dismissed.
            MOT3DApp(
                session = sess,
                autoStartGame = gameConfig != null,
                showControls = showEditor,
                onClose = {
                    remoteBroadcaster.broadcastSessionEnd("exit")
                    delegate.toolCancelled(this)
                },
                onGameComplete = { sessionResult ->
                    remoteBroadcaster.broadcastSessionEnd("complete")
                    // Store result — don't call delegate yet (wait for SUMMARY onFinish)
                    val statistics = MOT3DStatistics(
                        estimatedThreshold = sessionResult.estimatedThreshold,
                        averageAccuracy = sessionResult.averageAccuracy,
                        score = sessionResult.estimatedThreshold,  // No separate score available
                        trialsCompleted = sessionResult.trials.size,
                        durationMs = sessionResult.durationMs
                    )
                    val result = ToolResultUtil.parse(toolRunConfig.activitySettings, statistics)
                    result.statistics = listOf(statistics)
                    pendingToolResult = result
                },
                onSessionStatsDismissed = {
                    // User dismissed summary screen — now signal delegate
                    pendingToolResult?.let { delegate.toolFinishWithResult(it, this) }
                        ?: delegate.toolCancelled(this)
                },
                onAnaglyphToggled = { enabled ->
                    // Skip broadcast if we're handling an incoming remote sync
                    if (!isHandlingRemoteAnaglyph) {
                        // The IPD is sent only when anaglyph is turned on. Turning it off sends
                        // null.
                        val ipd = if (enabled) sess.getIPD() else null
                        remoteBroadcaster.broadcastAnaglyphSync(enabled, ipd)
                    }
                },
                onGameStarted = {
                    // Broadcast sceneInit → tells controller to show "connected" status
                    remoteBroadcaster.broadcastSceneInit(
                        venueId = sess.venue.id,
                        configurationId = null,
                        isEditMode = showEditor
                    )
                }
            )
        }

        // The Compose content is attached before the initial sceneInit is sent. That first
        // announcement carries the configurationId, which the later one from onStartScene does
        // not.
        addView(composeView)

        // Announce the scene to the remote controller
        remoteBroadcaster.broadcastSceneInit(
            venueId = sess.venue.id,
            configurationId = mot3dSettings?.configurationId,
            isEditMode = mot3dSettings?.showEditor == true
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The session and broadcaster stay in place after detach. A later attach runs
        // onAttachedToWindow again and builds a new session, controller and broadcaster.
        removeView(composeView)
    }

    /**
     * Factory: creates the correct GameFlowController for the given sport.
     *
     * Each GameFlowController receives a wall-clock function
     * (`System.currentTimeMillis()`) as its time source.
     */
    private fun createGameFlowController(
        sport: String,
        session: TrainingSession
    ): GameFlowController {
        // Every game flow controller gets the wall clock as its time source.
        val wallTimeMs: () -> Long = { System.currentTimeMillis() }
        return if (sport == "bouncing_balls") {
            BouncingBallsGameFlowController(timeProvider = wallTimeMs).also { controller ->
                // Wire the bounce physics controller so motion trials work correctly.
                controller.physicsController = session.motionController as? BouncePhysicsController
            }
        } else {
            BasketballGameFlowController(timeProvider = wallTimeMs).apply {
                orbitalController = session.orbitalController
            }
        }
    }

    /**
     * Polls until the session's motion has stopped, then broadcasts a phase change.
     * Uses `Handler.postDelayed` on the main thread.
     */
    private fun broadcastWhenMotionStopped(remoteBroadcaster: MOT3DRemoteBroadcaster, phase: GamePhase) {
        val sess = session
        val motion = sess?.motionController
        // The session is read again on each poll. With no session or no motion controller, the
        // phase is broadcast at once. Otherwise it is checked again every 16 ms until motion
        // stops.
        if (motion != null && motion.isMotionActive) {
            handler.postDelayed({ broadcastWhenMotionStopped(remoteBroadcaster, phase) }, 16L)
        } else {
            remoteBroadcaster.broadcastPhaseChange(phase)
        }
    }

    override fun cleanUpResources() {
        // Cancel any pending Handler posts so nothing touches a stopped motion controller
        handler.removeCallbacksAndMessages(null)
        // Stop animation and release resources
        session?.motionController?.stop()
        session = null
        broadcaster = null
    }

    /**
     * Settings are read once, in onAttachedToWindow. Later updates have no effect on a running
     * session.
     */
    override fun updateFromSetting(activitySettings: ActivitySettings) {
        // Settings are applied in onAttachedToWindow from toolRunConfig
    }

    override fun balanceBoardDataReceived(data: BalanceBoardDataUpdate) {
        // Balance board data not used by MOT 3D
    }

    /**
     * Receives incoming BLE commands from the remote controller.
     * Handles endSession (0x0E), selectionSync (0x12), and anaglyphSync (0x14).
     */
    override fun bluetoothCommandReceived(command: GenericCommand) {
        // Commands that arrive before onAttachedToWindow, or after cleanUpResources has cleared
        // the session, are dropped here.
        val sess = session ?: return
        val controller = sess.gameFlowController ?: return

        // MOT 3D main command id
        if (command.main.toInt() != 0x16) return

        when (command.action.toInt()) {
            // This ends the game locally without calling broadcastSessionEnd, unlike onCancel and
            // onComplete.
            0x0E -> {
                // End the session without echoing sessionEnd back
                controller.end()
            }
            0x12 -> {
                // Apply selection state from remote without triggering a BLE echo
                val selSync = MOT3DCommandSerializer.decodeSelectionSync(command) ?: return
                // The flag only mutes onSelectionChanged while the remote selection is being
                // applied. The finally block clears it even if select or deselect throws, so later
                // local selections still reach the remote.
                isHandlingRemoteSelection = true
                try {
                    if (selSync.isSelected) controller.selectObject(selSync.objectIndex)
                    else                   controller.deselectObject(selSync.objectIndex)
                } finally {
                    isHandlingRemoteSelection = false
                }
            }
            0x14 -> {
                // Apply anaglyph state from remote without triggering a BLE echo
                val sync = MOT3DCommandSerializer.decodeAnaglyphSync(command) ?: return
                // The flag mutes onAnaglyphChanged while the remote state is being applied, so the
                // invoke below does not send the same state back. It is cleared in finally even if
                // applying fails.
                isHandlingRemoteAnaglyph = true
                try {
                    // The stereo flag and IPD are set before the UI callback fires, so the UI
                    // reads the new values. A missing ipd keeps the current IPD.
                    sess.renderSettings.stereoEnabled = sync.enabled
                    sync.ipd?.let { sess.setIPD(it) }
                    // Notify Compose UI so the FAB icon updates
                    sess.onAnaglyphChanged?.invoke(sync.enabled)
                } finally {
                    isHandlingRemoteAnaglyph = false
                }
            }
        }
    }

    /**
     * Creates a TrainingSession from activity settings.
     *
     * Resolves the game mode and venue, creates the base session, sets up the
     * motion controller for the sport, then applies inline overrides from the settings.
     */
    private fun createSession(settings: ActivitySettingsMOT3D?): TrainingSession {
        // 1. Resolve sport → GameMode
        val sport = settings?.sport?.takeIf { it != "basketball" }
            ?: if (settings?.bouncingBallsConfig != null || settings?.venueId == "bouncing_room") "bouncing_balls"
               else settings?.sport ?: "basketball"

        // A sport other than basketball is used as given. A basketball or missing sport becomes
        // bouncing_balls when a bouncing-balls config or the bouncing_room venue is present, and
        // basketball otherwise. Built-in modes are registered before the lookup.
        GameModeRegistry.registerBuiltInModes()
        val gameMode = GameModeRegistry.get(sport)

        // 2. Resolve venue
        val venueId = settings?.venueId ?: gameMode.defaultVenueId
        val configId = settings?.configurationId

        // 3. Create session from the ID strings
        val sess = TrainingSession.create(
            TrainingSessionConfig(venueId = venueId, sceneConfigurationId = configId)
        )
        sess.gameMode = gameMode
        // Orbiting during the query phase is turned on only for bouncing_balls.
        sess.useOrbitInQuery = sport == "bouncing_balls"

        // 4. Set up the motion controller for the active sport
        if (sport == "bouncing_balls") {
            val ballConfig = settings?.bouncingBallsConfig
                ?.let { BouncingBallsConfig(it) }
                ?: BouncingBallsConfig()
            val ctrl = BouncePhysicsController(ballConfig)
            // This runs before the step 6 physicsBounds override, so it receives the bounds the
            // session has at this point.
            ctrl.initialize(sess.currentPhysicsBounds)
            sess.motionController = ctrl
        } else {
            // Non-bouncing sports: initialize orbital controller directly.
            val orbCfg = settings?.orbitalConfig
                ?: sess.currentConfig.orbitalConfig
                ?: OrbitalConfig()
            // The orbital config comes from the settings first, then from the loaded
            // configuration, then from the defaults.
            sess.initializeOrbitalMotion(orbCfg)
            // Also store the inline orbital config on the session.
            settings?.orbitalConfig?.let { sess.setOrbitalConfig(it) }
        }

        // 5. Apply game config overrides
        settings?.gameConfig?.let { overrides ->
            val base = sess.currentConfig.gameConfig
            // A camera missing from the overrides falls back to the base config's camera. All
            // other gameConfig fields come from the overrides alone.
            val trackingCam = overrides.trackingCamera ?: base?.trackingCamera
            val queryCam = overrides.queryCamera ?: base?.queryCamera
            sess.setGameConfig(overrides.copy(trackingCamera = trackingCam, queryCamera = queryCam))
        }

        // 6. Apply physics bounds override
        settings?.physicsBounds?.let { sess.setPhysicsBounds(it) }

        // 7. IPD override from activity settings
        settings?.ipd?.let { sess.setIPD(it) }

        return sess
    }
}
