/*
 * Plugs basketball into the game-mode platform by reusing the orbital motion controller, renderer
 * and editor section. JSON is decoded into an OrbitalConfig and wrapped in
 * OrbitalBasketballConfig; createMotionController and exportConfig later unwrap that same wrapper.
 * Callers must pass back configs produced by parseConfig, and editor state of the orbital kind.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.basketball

import androidx.compose.runtime.Composable
import com.dalvirel.activityframework.tool.mot3d.orbital.OrbitalMotionController
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameMode
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeConfig
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeEditorState
import com.dalvirel.activityframework.tool.mot3d.platform.MotionController
import com.dalvirel.activityframework.tool.mot3d.platform.ObjectRenderer
import com.dalvirel.activityframework.tool.mot3d.renderer.OrbitalRenderer
import com.dalvirel.activityframework.tool.mot3d.renderer.ShaderRepository
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Basketball game mode.
 *
 * Reuses the orbital motion controller, renderer and editor section.
 */
class BasketballMode : GameMode {

    override val sportId = "basketball"
    override val defaultVenueId = "school_basketball_court"

    override fun createMotionController(
        bounds: PhysicsBounds,
        config: GameModeConfig,
    ): MotionController {
        // The cast throws ClassCastException if the config came from another mode's parseConfig.
        val basketballConfig = config as OrbitalBasketballConfig
        // also runs initialize before returning, so the caller receives a controller already bound
        // to the physics bounds.
        return OrbitalMotionController(basketballConfig.orbitalConfig).also { it.initialize(bounds) }
    }

    override fun createObjectRenderer(shaders: ShaderRepository): ObjectRenderer =
        OrbitalRenderer()

    override fun createGameController(config: GameConfig?): GameFlowController? {
        // Without a GameConfig no flow controller is built and null is returned.
        if (config == null) return null
        return BasketballGameFlowController(
            config,
            { System.currentTimeMillis() },
        )
    }

    override fun parseConfig(json: JsonObject): GameModeConfig {
        val orbitalConfig = Json.decodeFromJsonElement<OrbitalConfig>(json)
        return OrbitalBasketballConfig(orbitalConfig)
    }

    override fun exportConfig(config: GameModeConfig): JsonObject {
        val basketballConfig = config as OrbitalBasketballConfig
        // The default Json instance leaves out properties still at their default values, so the
        // exported object can hold fewer fields than the parsed input.
        return Json.encodeToJsonElement(
            OrbitalConfig.serializer(),
            basketballConfig.orbitalConfig,
        ) as JsonObject
    }

    @Composable
    override fun EditorSection(
        state: GameModeEditorState,
        onConfigChanged: (GameModeConfig) -> Unit,
    ) {
        // A state of any other type makes the cast throw; onConfigChanged is never invoked here.
        val orbitalState = state as OrbitalEditorState
        OrbitalEditorSection(orbitalState)
    }
}
