package com.dalvirel.remotecontrolframework.model

class PingCommand : RemoteCommand() {
    override fun toByteArray(): ByteArray {
        return byteArrayOf(0x00, 0x00)
    }
}
