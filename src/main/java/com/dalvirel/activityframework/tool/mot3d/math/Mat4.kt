package com.dalvirel.activityframework.tool.mot3d.math

import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

/**
 * 4x4 float matrix in column-major order, as OpenGL expects: element (row r, column c) is
 * m[c * 4 + r] and the translation sits in m[12..14].
 */
class Mat4 private constructor(private val m: FloatArray) {

    /** Matrix product this × other, so other is applied to vectors first. */
    operator fun times(other: Mat4): Mat4 {
        val a = m
        val b = other.m
        val r = FloatArray(16)
        for (c in 0 until 4) {
            for (row in 0 until 4) {
                var sum = 0f
                for (k in 0 until 4) sum += a[k * 4 + row] * b[c * 4 + k]
                r[c * 4 + row] = sum
            }
        }
        return Mat4(r)
    }

    /** A copy of the 16 elements, column-major. */
    fun toFloatArray(): FloatArray = m.copyOf()

    /** This matrix with its translation column replaced. */
    fun withTranslation(x: Float, y: Float, z: Float): Mat4 {
        val r = m.copyOf()
        r[12] = x; r[13] = y; r[14] = z
        return Mat4(r)
    }

    companion object {
        fun identity(): Mat4 = Mat4(floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        ))

        /** Wraps a copy of 16 column-major values. */
        fun fromFloatArray(values: FloatArray): Mat4 {
            require(values.size >= 16) { "Mat4 needs 16 values, got ${values.size}" }
            return Mat4(values.copyOf(16))
        }

        fun translation(v: Vec3): Mat4 = identity().withTranslation(v.x, v.y, v.z)

        /** Uniform scale. */
        fun scale(s: Float): Mat4 = Mat4(floatArrayOf(
            s, 0f, 0f, 0f,
            0f, s, 0f, 0f,
            0f, 0f, s, 0f,
            0f, 0f, 0f, 1f
        ))

        fun rotationX(angle: Float): Mat4 {
            val c = cos(angle); val s = sin(angle)
            return Mat4(floatArrayOf(
                1f, 0f, 0f, 0f,
                0f, c, s, 0f,
                0f, -s, c, 0f,
                0f, 0f, 0f, 1f
            ))
        }

        fun rotationY(angle: Float): Mat4 {
            val c = cos(angle); val s = sin(angle)
            return Mat4(floatArrayOf(
                c, 0f, -s, 0f,
                0f, 1f, 0f, 0f,
                s, 0f, c, 0f,
                0f, 0f, 0f, 1f
            ))
        }

        fun rotationZ(angle: Float): Mat4 {
            val c = cos(angle); val s = sin(angle)
            return Mat4(floatArrayOf(
                c, s, 0f, 0f,
                -s, c, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
            ))
        }

        /** Right-handed view matrix looking from eye toward target. */
        fun lookAt(eye: Vec3, target: Vec3, up: Vec3): Mat4 {
            val f = (target - eye).normalized()
            val s = f.cross(up).normalized()
            val u = s.cross(f)
            return Mat4(floatArrayOf(
                s.x, u.x, -f.x, 0f,
                s.y, u.y, -f.y, 0f,
                s.z, u.z, -f.z, 0f,
                -s.dot(eye), -u.dot(eye), f.dot(eye), 1f
            ))
        }

        /** OpenGL perspective projection; fovY in radians, depth mapped to -1..1. */
        fun perspective(fovY: Float, aspect: Float, near: Float, far: Float): Mat4 {
            val f = 1f / tan(fovY / 2f)
            val r = FloatArray(16)
            r[0] = f / aspect
            r[5] = f
            r[10] = (far + near) / (near - far)
            r[11] = -1f
            r[14] = 2f * far * near / (near - far)
            return Mat4(r)
        }
    }
}
