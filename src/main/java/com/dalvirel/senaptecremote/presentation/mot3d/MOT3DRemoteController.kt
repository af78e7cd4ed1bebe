/*
 * Mirrors a MOT3D training session that a remote peer drives. handleCommand dispatches incoming
 * commands by action code to handlers that build, update or tear down a local TrainingSession, and
 * it reports changes through the on... callbacks. sendSelection and sendAnaglyphSync encode local
 * changes and pass them to sendCommand. A scene-init command has to arrive first, because phase,
 * selection and anaglyph commands are ignored while no session exists.
 */
package com.dalvirel.senaptecremote.presentation.mot3d

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncePhysicsController
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingBallsConfig
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeRegistry
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSessionConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DAnaglyphSyncPayload
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DCommandSerializer
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DSelectionSyncPayload
import com.dalvirel.baseframework.model.mot3d.remote.ObjectSnapshot
import com.dalvirel.remotecontrolframework.model.GenericCommand

/**
 * sendCommand is the only outbound path; both send methods hand it an encoded GenericCommand.
 */
class MOT3DRemoteController(private val sendCommand: (GenericCommand) -> Unit) {

    /**
     * Set only by handleSceneInit and cleared by cleanup; while it is null, phase, selection and
     * anaglyph commands are ignored.
     */
    var session: TrainingSession? = null
        private set

    var isSessionActive = false
        private set

    /**
     * Copied from the scene-init payload and reset to false by cleanup.
     */
    var showEditorAccess = false
        private set

    var onSessionCreated: ((TrainingSession) -> Unit)? = null
    var onSessionEnded: (() -> Unit)? = null
    var onAnaglyphChanged: ((Boolean) -> Unit)? = null
    var onPhaseChanged: ((GamePhase) -> Unit)? = null

    /**
     * Phase, trial number and total trials come from the latest phase-change payload; scene init
     * and cleanup reset only the phase, to IDLE.
     */
    var currentPhase: GamePhase = GamePhase.IDLE
        private set
    var trialNumber: Int = 0
        private set
    var totalTrials: Int = 0
        private set

    /**
     * True only while a remote anaglyph change is being applied, so a listener that reacts by
     * calling sendAnaglyphSync does not echo the change back.
     */
    private var isHandlingRemoteAnaglyph = false

    fun handleCommand(command: GenericCommand) {
        // MOT3D sync action codes
        when (command.action.toInt()) {
            16 -> handleSceneInit(command)
            17 -> handlePhaseChange(command)
            18 -> handleSelectionSync(command)
            19 -> handleSessionEnd(command)
            20 -> handleAnaglyphSync(command)
        }
    }

    fun sendSelection(objectIndex: Int, isSelected: Boolean) {
        val payload = MOT3DSelectionSyncPayload(objectIndex, isSelected)
        sendCommand(MOT3DCommandSerializer.encodeSelectionSync(payload))
    }

    fun sendAnaglyphSync(enabled: Boolean, ipd: Float?) {
        if (isHandlingRemoteAnaglyph) return
        // The IPD is sent only when enabling; a disable always carries null.
        val payload = MOT3DAnaglyphSyncPayload(enabled, if (enabled) ipd else null)
        sendCommand(MOT3DCommandSerializer.encodeAnaglyphSync(payload))
    }

    /**
     * Returns to the no-session, idle state without notifying anyone; only handleSessionEnd calls
     * onSessionEnded, and the trial counters keep their last values.
     */
    fun cleanup() {
        session = null
        isSessionActive = false
        showEditorAccess = false
        currentPhase = GamePhase.IDLE
    }

    private fun handleSceneInit(command: GenericCommand) {
        // A payload that fails to decode drops the command without touching the current state.
        val payload = MOT3DCommandSerializer.decodeSceneInit(command) ?: return

        val engineMode = payload.sport
        // Built-in modes are registered on every scene init, before the lookup by sport name.
        GameModeRegistry.registerBuiltInModes()
        val gameMode = GameModeRegistry.getOrNull(engineMode)

        val session = TrainingSession.create(
            TrainingSessionConfig(
                venueId = payload.venueId,
                sceneConfigurationId = payload.configurationId,
            )
        )
        session.gameMode = gameMode
        // The bouncing_balls sport gets a bounce physics controller; every other sport falls back
        // to orbital motion.
        session.useOrbitInQuery = engineMode == "bouncing_balls"
        if (engineMode == "bouncing_balls") {
            // The config falls back to defaults when the payload has none, and the bounds fall
            // back to the session's current bounds.
            val config = payload.bouncingBallsConfig?.let { BouncingBallsConfig(it) }
                ?: BouncingBallsConfig()
            val physics = BouncePhysicsController(config)
            physics.initialize(payload.physicsBounds ?: session.currentPhysicsBounds)
            session.motionController = physics
        } else {
            // The orbital config comes from the payload, else from the session's config, else from
            // a default OrbitalConfig.
            val cfg = payload.orbitalConfig
                ?: session.currentConfig.orbitalConfig
                ?: OrbitalConfig()
            session.initializeOrbitalMotion(cfg)
        }
        // Payload bounds are also applied to the session itself, after the motion controller is
        // set up.
        payload.physicsBounds?.let { session.setPhysicsBounds(it) }
        session.showPhysicsBounds = false

        payload.cameraState?.let { cam ->
            session.setCameraPosition(cam.position, cam.yaw, cam.pitch, cam.fov)
        }

        // The controller's fields are published only after the session is fully configured, and
        // then listeners are told.
        this.session = session
        this.isSessionActive = true
        this.showEditorAccess = payload.showEditorAccess
        currentPhase = GamePhase.IDLE

        onSessionCreated?.invoke(session)
    }

    private fun handlePhaseChange(command: GenericCommand) {
        val payload = MOT3DCommandSerializer.decodePhaseChange(command) ?: return
        // Phase changes that arrive before a scene init are dropped.
        val session = this.session ?: return

        // Unrecognized phase names are dropped rather than thrown; valueOf is case-sensitive, so
        // the name has to match the enum exactly.
        val phase = try {
            GamePhase.valueOf(payload.phase)
        } catch (_: Exception) {
            return
        }

        currentPhase = phase
        trialNumber = payload.trialNumber
        totalTrials = payload.totalTrials

        // The parsed phase is pushed into the session as well as stored here.
        session.remotePhaseOverride = phase

        session.clearOrbitAnchor()

        payload.cameraState?.let { cam ->
            session.setCameraPosition(cam.position, cam.yaw, cam.pitch, cam.fov)
        }

        // Snapshots are optional; when present, they overwrite each object's state by index.
        payload.objects?.let { snapshots ->
            applyObjectSnapshots(snapshots)
        }

        onPhaseChanged?.invoke(phase)
    }

    private fun handleSelectionSync(command: GenericCommand) {
        val payload = MOT3DCommandSerializer.decodeSelectionSync(command) ?: return
        val session = this.session ?: return
        // Without a motion controller there are no objects to mark, so the sync is dropped.
        val controller = session.motionController ?: return

        controller.getObject(payload.objectIndex)?.let { obj ->
            obj.isSelected = payload.isSelected
            // Selecting sets glow to 0.3 and one fixed RGBA array; deselecting sets glow to 0 and
            // a different fixed RGBA array.
            obj.glowIntensity = if (payload.isSelected) 0.3f else 0.0f
            obj.color = if (payload.isSelected) floatArrayOf(0.5f, 1.0f, 1.0f, 1.0f)
            else floatArrayOf(1.0f, 1.0f, 0.0f, 1.0f)
        }
    }

    private fun handleAnaglyphSync(command: GenericCommand) {
        val payload = MOT3DCommandSerializer.decodeAnaglyphSync(command) ?: return
        val session = this.session ?: return

        // The flag is cleared in finally, so an exception from the session or a listener cannot
        // leave outgoing anaglyph sync blocked.
        isHandlingRemoteAnaglyph = true
        try {
            session.renderSettings.stereoEnabled = payload.enabled
            // A null IPD keeps the session's current value.
            payload.ipd?.let { session.setIPD(it) }
            onAnaglyphChanged?.invoke(payload.enabled)
        } finally {
            isHandlingRemoteAnaglyph = false
        }
    }

    /**
     * The command's payload is never read; any session-end command just clears state and then
     * notifies.
     */
    private fun handleSessionEnd(command: GenericCommand) {
        cleanup()
        onSessionEnded?.invoke()
    }

    /**
     * Indexes with no matching object are skipped; each matched object takes every snapshot field
     * and gets a new color array.
     */
    private fun applyObjectSnapshots(snapshots: List<ObjectSnapshot>) {
        val session = this.session ?: return
        val controller = session.motionController ?: return

        snapshots.forEach { snap ->
            controller.getObject(snap.index)?.let { obj ->
                obj.position = snap.position
                obj.color = floatArrayOf(snap.colorR, snap.colorG, snap.colorB, snap.colorA)
                obj.glowIntensity = snap.glowIntensity
                obj.isSelected = snap.isSelected
                obj.scale = snap.scaleMultiplier
            }
        }
    }
}
