package com.dalvirel.activityframework.tool.mot3d.platform

import com.dalvirel.activityframework.tool.mot3d.modes.basketball.BasketballMode
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingBallsMode

/**
 * Central registry of game modes.
 */
object GameModeRegistry {
    private val modes = mutableMapOf<String, GameMode>()

    /**
     * Register a game mode.
     */
    fun register(mode: GameMode) {
        // Keyed by sportId, so registering a second mode with the same ID replaces the first one.
        modes[mode.sportId] = mode
    }

    /**
     * Get a game mode by sport ID, or null if not registered.
     */
    fun getOrNull(sportId: String): GameMode? = modes[sportId]

    /**
     * Get a game mode by sport ID, or throw if not registered.
     */
    fun get(sportId: String): GameMode =
        modes[sportId] ?: error("Unknown sport: $sportId")

    /**
     * Get list of all registered sport IDs.
     */
    fun availableSports(): List<String> = modes.keys.toList()

    /**
     * Register built-in game modes.
     */
    fun registerBuiltInModes() {
        // Until this runs the map is empty: get throws and getOrNull returns null for every sport.
        register(BasketballMode())
        register(BouncingBallsMode())
    }
}
