package com.dalvirel.activityframework.tool.mot3d.platform

/**
 * Marker interface for sport-specific configuration.
 */
interface GameModeConfig
