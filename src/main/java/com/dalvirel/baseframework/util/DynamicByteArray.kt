package com.dalvirel.baseframework.util

import java.io.ByteArrayOutputStream

/**
 * A byte buffer that grows as chunks are written to it.
 */
class DynamicByteArray {
    private val buffer = ByteArrayOutputStream()

    fun write(bytes: ByteArray) = buffer.write(bytes)

    fun toByteArray(): ByteArray = buffer.toByteArray()
}
