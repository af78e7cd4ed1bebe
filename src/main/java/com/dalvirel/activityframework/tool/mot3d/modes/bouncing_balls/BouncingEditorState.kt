/*
 * Holds the Bouncing Balls settings as Compose snapshot state, so that readers of these properties
 * see each change. Each setter is private, so every change goes through an update method. Each
 * update method clamps its input and then calls applyConfig. applyConfig builds a new physics
 * controller from all current values and installs it on the shared session. init and
 * syncFromSession read the ball and target counts back from the session.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import com.dalvirel.activityframework.tool.mot3d.platform.GameModeEditorState
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession

/**
 * Observable editor state for Bouncing Balls.
 */
class BouncingEditorState(
    private val session: TrainingSession
) : GameModeEditorState {

    var ballCount by mutableIntStateOf(8)
        private set

    var ballRadius by mutableFloatStateOf(0.04f)
        private set

    var speed by mutableFloatStateOf(0.8f)
        private set

    var gravity by mutableFloatStateOf(0.0f)
        private set

    var rampUpDuration by mutableFloatStateOf(1.0f)
        private set

    var rampDownDuration by mutableFloatStateOf(0.8f)
        private set

    var targetCount by mutableIntStateOf(3)
        private set

    /**
     * The target limit follows ballCount, so lowering the ball count lowers the limit too.
     */
    val maxTargets: Int get() = ballCount

    /**
     * Only the two counts are seeded from the session, and the other settings keep their defaults.
     * ballCount is only floored at 1 here, not held to the 2..20 range that updateBallCount uses.
     */
    init {
        val controller = session.motionController
        if (controller is BouncePhysicsController) {
            ballCount = controller.objectCount.coerceAtLeast(1)
        }
        val config = session.currentConfig.gameConfig
        if (config != null) {
            targetCount = config.targetCount.coerceIn(1, ballCount)
        }
    }

    /**
     * For example, a count of 1 becomes 2, and a targetCount of 3 is then lowered to 2.
     */
    fun updateBallCount(count: Int) {
        ballCount = count.coerceIn(2, 20)
        if (targetCount > ballCount) {
            targetCount = ballCount
        }
        applyConfig()
    }

    fun updateBallRadius(radius: Float) {
        ballRadius = radius.coerceIn(0.01f, 0.15f)
        applyConfig()
    }

    fun updateSpeed(value: Float) {
        speed = value.coerceIn(0.2f, 5.0f)
        applyConfig()
    }

    fun updateGravity(value: Float) {
        gravity = value.coerceIn(0f, 5f)
        applyConfig()
    }

    fun updateRampUpDuration(duration: Float) {
        rampUpDuration = duration.coerceIn(0f, 3f)
        applyConfig()
    }

    fun updateRampDownDuration(duration: Float) {
        rampDownDuration = duration.coerceIn(0f, 3f)
        applyConfig()
    }

    fun updateTargetCount(count: Int) {
        targetCount = count.coerceIn(1, ballCount)
        applyConfig()
    }

    fun buildConfig(): BouncingBallsConfig = BouncingBallsConfig(
        ballCount = ballCount,
        ballRadius = ballRadius,
        speed = speed,
        gravity = gravity,
        rampUpDuration = rampUpDuration,
        rampDownDuration = rampDownDuration,
        targetCount = targetCount
    )

    /**
     * The controller is initialized with the session bounds before it is assigned. The game flow
     * controller gets the same instance, so both parts of the session share one physics
     * controller.
     */
    private fun applyConfig() {
        val config = buildConfig()
        val controller = BouncePhysicsController(config)
        controller.initialize(session.currentPhysicsBounds)
        session.motionController = controller

        (session.gameFlowController as? BouncingBallsGameFlowController)?.physicsController = controller
    }


    /**
     * targetCount is re-read only when the session's controller is a BouncePhysicsController.
     */
    fun syncFromSession() {
        val controller = session.motionController
        if (controller is BouncePhysicsController) {
            ballCount = controller.objectCount.coerceAtLeast(1)
            val gc = session.currentConfig.gameConfig
            if (gc != null) {
                targetCount = gc.targetCount.coerceIn(1, ballCount)
            }
        }
    }
}
