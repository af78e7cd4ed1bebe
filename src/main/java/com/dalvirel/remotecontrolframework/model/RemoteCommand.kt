/*
 * Base type for protocol messages; subclasses supply the byte encoding, and copying and hex dumps
 * are both built on it.
 */
package com.dalvirel.remotecontrolframework.model

import com.dalvirel.remotecontrolframework.constant.Command

abstract class RemoteCommand {
    abstract fun toByteArray(): ByteArray

    var receivedAt: Long? = null

    fun copy(): RemoteCommand {
        // Copies by serializing and re-parsing through Command.parse; the !! throws
        // NullPointerException if parsing returns null.
        return Command.parse(toByteArray())!!
    }

    fun toHex(): String {
        return toByteArray().toHexString()
    }

    private fun ByteArray.toHexString(): String {
        // and(0xFF) turns a signed byte such as -1 into 255 so it prints as ff, and padStart makes
        // 0x0A print as 0a.
        return joinToString("") { it.toInt().and(0xFF).toString(16).padStart(2, '0') }
    }
}
