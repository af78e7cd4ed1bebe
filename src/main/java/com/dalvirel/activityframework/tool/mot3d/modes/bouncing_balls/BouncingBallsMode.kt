/*
 * Supplies the bouncing-balls mode to the platform: factories for its motion controller, sphere
 * renderer and game flow controller, JSON conversion of its config, and its editor section.
 * createMotionController initializes the physics controller with the bounds before returning it.
 * createGameController returns null when no GameConfig is given. EditorSection,
 * createMotionController and exportConfig cast their arguments to this mode's own state and config
 * types, so passing another mode's types throws ClassCastException.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import androidx.compose.runtime.Composable
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameMode
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeConfig
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeEditorState
import com.dalvirel.activityframework.tool.mot3d.platform.MotionController
import com.dalvirel.activityframework.tool.mot3d.platform.ObjectRenderer
import com.dalvirel.activityframework.tool.mot3d.renderer.ShaderRepository
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Bouncing Balls MOT game mode.
 *
 * Spheres bounce around a room, designated targets are highlighted, and after
 * a tracking phase the user must identify which balls were the targets.
 *
 * Wires together the physics controller, renderer, game controller, and
 * editor section for this mode.
 */
class BouncingBallsMode : GameMode {

    override val sportId: String = "bouncing_balls"
    override val defaultVenueId: String = "bouncing_room"

    @Composable
    override fun EditorSection(state: GameModeEditorState, onConfigChanged: (GameModeConfig) -> Unit) {
        BouncingEditorSection(state as BouncingEditorState)
    }

    override fun createMotionController(
        bounds: PhysicsBounds,
        config: GameModeConfig
    ): MotionController {
        // The config must be a BouncingBallsConfig, and initialize runs inside also, so callers
        // receive a controller that already holds the bounds.
        return BouncePhysicsController(config as BouncingBallsConfig).also {
            it.initialize(bounds)
        }
    }

    override fun createObjectRenderer(shaders: ShaderRepository): ObjectRenderer {
        return SphereRenderer()
    }

    override fun createGameController(config: GameConfig?): GameFlowController? {
        val cfg = config ?: return null
        // This lambda becomes the controller's timeProvider, which stamps query start and trial
        // results in wall-clock milliseconds.
        return BouncingBallsGameFlowController(cfg) {
            System.currentTimeMillis()
        }
    }

    override fun parseConfig(json: JsonObject): GameModeConfig {
        // The default Json instance is used both here and in exportConfig, so both sides read and
        // write the same field set.
        return Json.decodeFromJsonElement(BouncingBallsConfig.serializer(), json)
    }

    override fun exportConfig(config: GameModeConfig): JsonObject {
        return Json.encodeToJsonElement(BouncingBallsConfig.serializer(), config as BouncingBallsConfig) as JsonObject
    }
}
