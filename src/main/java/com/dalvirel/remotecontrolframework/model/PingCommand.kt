/*
 * Ping message with no payload; always serializes to 00 00.
 */
package com.dalvirel.remotecontrolframework.model

class PingCommand : RemoteCommand() {
    override fun toByteArray(): ByteArray {
        return byteArrayOf(CommandConstant.Main.Ping, CommandConstant.Action.Zero)
    }
}
