/*
 * String sport IDs for GameMode.sportId values and GameModeRegistry lookups.
 */
package com.dalvirel.activityframework.tool.mot3d.platform

object SportId {
    const val BASKETBALL = "basketball"
    const val BOUNCING_BALLS = "bouncing_balls"
}
