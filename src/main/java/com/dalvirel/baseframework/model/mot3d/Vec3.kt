/*
 * Provides component-wise arithmetic, dot and cross products, length, normalisation and
 * interpolation for a serialisable float vector. Every operation returns a new Vec3 and leaves its
 * operands unchanged.
 */
package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable
import kotlin.math.sqrt

/**
 * Immutable 3D vector (world units, Y up).
 */
@Serializable
data class Vec3(
    val x: Float = 0f,
    val y: Float = 0f,
    val z: Float = 0f
) {
    operator fun plus(other: Vec3): Vec3 = Vec3(x + other.x, y + other.y, z + other.z)

    operator fun minus(other: Vec3): Vec3 = Vec3(x - other.x, y - other.y, z - other.z)

    operator fun times(scalar: Float): Vec3 = Vec3(x * scalar, y * scalar, z * scalar)

    /**
     * Dividing by zero does not throw; Float division yields Infinity or NaN components.
     */
    operator fun div(scalar: Float): Vec3 = Vec3(x / scalar, y / scalar, z / scalar)

    operator fun unaryMinus(): Vec3 = Vec3(-x, -y, -z)

    fun dot(other: Vec3): Float = x * other.x + y * other.y + z * other.z

    /**
     * Operand order matters: (1,0,0) cross (0,1,0) gives (0,0,1), and swapping the operands gives
     * (0,0,-1).
     */
    fun cross(other: Vec3): Vec3 = Vec3(
        y * other.z - z * other.y,
        z * other.x - x * other.z,
        x * other.y - y * other.x
    )

    fun length(): Float = sqrt(dot(this))

    /**
     * A zero-length vector stays zero.
     */
    fun normalized(): Vec3 {
        val len = length()
        // Only an exact zero length is guarded. For example, (3,0,4) has length 5 and normalises
        // to (0.6,0,0.8).
        return if (len > 0f) this / len else ZERO
    }

    /** Linear interpolation toward [other]; t is not clamped. */
    fun lerp(other: Vec3, t: Float): Vec3 = Vec3(
        x + (other.x - x) * t,
        y + (other.y - y) * t,
        z + (other.z - z) * t
    )

    fun toFloatArray(): FloatArray = floatArrayOf(x, y, z)

    companion object {
        val ZERO = Vec3(0f, 0f, 0f)
        val UP = Vec3(0f, 1f, 0f)
    }
}
