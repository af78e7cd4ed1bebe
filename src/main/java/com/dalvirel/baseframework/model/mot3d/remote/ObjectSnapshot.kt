package com.dalvirel.baseframework.model.mot3d.remote

import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlinx.serialization.Serializable

/** Snapshot of a single object's state. */
@Serializable
data class ObjectSnapshot(
    val index: Int,
    val position: Vec3,
    val colorR: Float,
    val colorG: Float,
    val colorB: Float,
    val colorA: Float,
    val glowIntensity: Float,
    val isSelected: Boolean,
    val scaleMultiplier: Float
)
