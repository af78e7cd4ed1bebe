package com.dalvirel.activityframework.tool.mot3d.modes.basketball

import com.dalvirel.activityframework.tool.mot3d.platform.GameModeConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig

/**
 * Configuration for Basketball mode.
 * Wraps the orbital config structure.
 */
data class OrbitalBasketballConfig(
    val orbitalConfig: OrbitalConfig,
) : GameModeConfig
