package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Defines mesh visibility configuration for a sport.
 */
public data class MeshVisibilityPreset(
    val displayName: String,
    val hiddenMeshNames: Set<String>
)
