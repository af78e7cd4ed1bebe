package com.dalvirel.activityframework.tool.mot3d.session

/**
 * Configuration for a training session.
 */
data class TrainingSessionConfig(
    val venueId: String,
    val sceneConfigurationId: String? = null
)
