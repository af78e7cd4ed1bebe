package com.dalvirel.activityframework.tool.mot3d.remote

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncePhysicsController
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.BouncingBallsConfigDto
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DAnaglyphSyncPayload
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DCommandSerializer
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DPhaseChangePayload
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DSceneInitPayload
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DSelectionSyncPayload
import com.dalvirel.baseframework.model.mot3d.remote.MOT3DSessionEndPayload
import com.dalvirel.baseframework.model.mot3d.remote.ObjectSnapshot
import com.dalvirel.remotecontrolframework.model.GenericCommand

/**
 * Sends the state of a local MOT3D session to the remote controller as main-22 commands
 * (16 scene init, 17 phase change, 18 selection, 19 session end, 20 anaglyph), which the remote
 * app mirrors in its own TrainingSession.
 */
class MOT3DRemoteBroadcaster(
    private val session: TrainingSession,
    private val sendCommand: (GenericCommand) -> Unit
) {
    /** Number of the last completed trial; 0 before the first one completes. */
    private var lastTrialNumber = 0
    private var lastSpeed = session.currentConfig.gameConfig?.baseSpeed ?: 0f

    fun setLastTrialNumber(trialNumber: Int) {
        lastTrialNumber = trialNumber
    }

    fun setLastSpeed(speed: Float) {
        lastSpeed = speed
    }

    /**
     * Announces the scene with everything the remote needs to rebuild the same objects: sport,
     * motion config, bounds, camera and game config.
     */
    fun broadcastSceneInit(venueId: String, configurationId: String?, isEditMode: Boolean) {
        val balls = (session.motionController as? BouncePhysicsController)?.config
        val payload = MOT3DSceneInitPayload(
            venueId = venueId,
            sport = session.gameMode?.sportId ?: "basketball",
            configurationId = configurationId,
            orbitalConfig = session.orbitalController?.config,
            bouncingBallsConfig = balls?.let {
                BouncingBallsConfigDto(
                    ballCount = it.ballCount,
                    ballRadius = it.ballRadius,
                    speed = it.speed,
                    gravity = it.gravity,
                    rampUpDuration = it.rampUpDuration,
                    rampDownDuration = it.rampDownDuration,
                    targetCount = it.targetCount
                )
            },
            physicsBounds = session.currentPhysicsBounds,
            cameraState = cameraState(),
            gameConfig = session.currentConfig.gameConfig,
            showEditorAccess = isEditMode
        )
        sendCommand(MOT3DCommandSerializer.encodeSceneInit(payload))
    }

    /**
     * Sends the phase with the current camera and a snapshot of every object. Feedback belongs to
     * the trial that just completed; every other phase to the trial in progress.
     */
    fun broadcastPhaseChange(phase: GamePhase) {
        val trialNumber = if (phase == GamePhase.FEEDBACK) lastTrialNumber else lastTrialNumber + 1
        val objects = session.motionController?.objects?.map { obj ->
            ObjectSnapshot(
                index = obj.index,
                position = obj.position,
                colorR = obj.color[0],
                colorG = obj.color[1],
                colorB = obj.color[2],
                colorA = obj.color[3],
                glowIntensity = obj.glowIntensity,
                isSelected = obj.isSelected,
                scaleMultiplier = obj.scale
            )
        }
        val payload = MOT3DPhaseChangePayload(
            phase = phase.name,
            trialNumber = trialNumber,
            totalTrials = session.gameFlowController?.totalTrials ?: 0,
            currentSpeed = lastSpeed,
            objects = objects,
            cameraState = cameraState()
        )
        sendCommand(MOT3DCommandSerializer.encodePhaseChange(payload))
    }

    fun broadcastSelectionChange(objectIndex: Int, isSelected: Boolean) {
        sendCommand(MOT3DCommandSerializer.encodeSelectionSync(MOT3DSelectionSyncPayload(objectIndex, isSelected)))
    }

    fun broadcastSessionEnd(reason: String) {
        sendCommand(MOT3DCommandSerializer.encodeSessionEnd(MOT3DSessionEndPayload(reason)))
    }

    fun broadcastAnaglyphSync(enabled: Boolean, ipd: Float?) {
        sendCommand(MOT3DCommandSerializer.encodeAnaglyphSync(MOT3DAnaglyphSyncPayload(enabled, ipd)))
    }

    /** Camera pose with the field of view in degrees, as setCameraPosition takes it. */
    private fun cameraState(): CameraState {
        val camera = session.camera
        return CameraState(
            position = camera.position,
            yaw = camera.yaw,
            pitch = camera.pitch,
            fov = camera.fovY * 180f / Math.PI.toFloat()
        )
    }
}
