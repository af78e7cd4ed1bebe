/*
 * Handshake message carrying the sender's role byte; station() and remote() serialize to 17 01 and
 * 17 02.
 */
package com.dalvirel.remotecontrolframework.model

class HandshakeCommand(val role: Byte) : RemoteCommand() {
    companion object {
        fun station() = HandshakeCommand(CommandConstant.Action.HandshakeStation)
        fun remote() = HandshakeCommand(CommandConstant.Action.HandshakeRemote)
    }

    /**
     * A role byte other than these two values makes both isStation and isRemote false.
     */
    val isStation: Boolean get() = role == CommandConstant.Action.HandshakeStation
    val isRemote: Boolean get() = role == CommandConstant.Action.HandshakeRemote

    override fun toByteArray(): ByteArray = byteArrayOf(CommandConstant.Main.Handshake, role)
}
