package com.dalvirel.activityframework.tool.mot3d.session

/**
 * Shadow quality settings.
 */
enum class ShadowQuality {
    /**
     * shadowSoftness checks for SOFT by identity, so order here doesn't matter.
     */
    HARD,    // Sharp shadows (softness = 0)
    SOFT     // Soft shadows (softness = 1)
}
