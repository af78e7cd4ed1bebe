package com.dalvirel.activityframework.tool.mot3d.platform

/**
 * Shared scoring, difficulty, and speed-change constants.
 */
object ScoringConstants {
    // Speed change factors
    const val SPEED_UP_FACTOR = 1.20f
    /**
     * If these are used as multipliers, one step down then one up gives 0.8 × 1.2 = 0.96 of the
     * speed, not 1.0.
     */
    const val SPEED_DOWN_FACTOR = 0.80f
    const val SPEED_DOWN_LARGE_FACTOR = 0.60f

    // Difficulty thresholds
    const val ACCURACY_THRESHOLD = 0.75f
    const val TRIALS_PER_SESSION = 10

    // Per-sport speed bounds
    const val BASKETBALL_MIN_SPEED = 0.01f
    const val BASKETBALL_MAX_SPEED = 1.0f
    const val BOUNCING_BALLS_MIN_SPEED = 0.2f
    const val BOUNCING_BALLS_MAX_SPEED = 5.0f
}
