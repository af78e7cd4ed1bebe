package com.dalvirel.activityframework.tool.mot3d.orbital

import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * A ray in world space: origin + t * direction, t >= 0.
 */
data class Ray(
    val origin: Vec3,
    val direction: Vec3
)
