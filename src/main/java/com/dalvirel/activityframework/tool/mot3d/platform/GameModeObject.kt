/*
 * Describes a renderable, selectable object with position, color, scale, selection and glow, plus
 * a ray test returning a Float or null.
 */
package com.dalvirel.activityframework.tool.mot3d.platform

import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Interface for objects that render.
 */
interface GameModeObject {
    val index: Int
    var position: Vec3
    var color: FloatArray
    var scale: Float
    var isSelected: Boolean
    var glowIntensity: Float
    fun intersectsRay(origin: Vec3, direction: Vec3): Float?
}
