package com.dalvirel.activityframework.tool.mot3d.platform

import androidx.compose.runtime.Composable
import com.dalvirel.activityframework.tool.mot3d.renderer.ShaderRepository
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import kotlinx.serialization.json.JsonObject

/**
 * The primary interface for game modes.
 * Implement this to add a new game mode.
 */
interface GameMode {
    /**
     * The sport this mode represents.
     * Use constants from [SportId].
     */
    val sportId: String

    /**
     * The default venue ID when this mode is selected.
     * Use constants from [VenueId].
     */
    val defaultVenueId: String

    /**
     * Create the motion controller for object movement.
     * @param bounds The current physics bounds
     * @param config Mode-specific configuration
     */
    fun createMotionController(bounds: PhysicsBounds, config: GameModeConfig): MotionController

    /**
     * Create the object renderer for visualization.
     * @param shaders Shader repository for sport-specific shaders
     */
    fun createObjectRenderer(shaders: ShaderRepository): ObjectRenderer

    /**
     * Create the game flow controller.
     * @param config Game configuration
     */
    fun createGameController(config: GameConfig?): GameFlowController?

    /**
     * Editor panel for sport-specific settings (composable sub-panel).
     */
    @Composable
    fun EditorSection(state: GameModeEditorState, onConfigChange: (GameModeConfig) -> Unit)

    /**
     * Deserialize config from JSON.
     */
    fun parseConfig(json: JsonObject): GameModeConfig

    /**
     * Serialize config to JSON.
     */
    fun exportConfig(config: GameModeConfig): JsonObject
}
