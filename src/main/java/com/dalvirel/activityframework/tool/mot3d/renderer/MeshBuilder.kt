/*
 * Copies float and int arrays into direct, native-order NIO buffers, which is the form the GL
 * upload calls accept.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * Helper functions for creating native-order direct buffers.
 */
class MeshBuilder {
    companion object {
        fun createFloatBuffer(data: FloatArray): FloatBuffer {
            // Each element takes 4 bytes, for example 9 floats give 36 bytes. put leaves the
            // position at the end, so position(0) rewinds it for GL to read from the start.
            return ByteBuffer.allocateDirect(data.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(data)
                .also { it.position(0) }
        }

        fun createIntBuffer(data: IntArray): IntBuffer {
            return ByteBuffer.allocateDirect(data.size * 4)
                .order(ByteOrder.nativeOrder())
                .asIntBuffer()
                .put(data)
                .also { it.position(0) }
        }
    }
}
