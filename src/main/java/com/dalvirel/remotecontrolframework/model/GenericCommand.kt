/*
 * Two-byte command, main then action, with optional trailing extra bytes; parsing and serializing
 * are inverse, except that a null extra and an empty one both serialize to just the header.
 */
package com.dalvirel.remotecontrolframework.model

open class GenericCommand(val main: Byte, val action: Byte, val extra: ByteArray? = null) : RemoteCommand() {
    companion object {
        /**
         * Needs at least two bytes, or indexing throws; [01, 03, 7F] gives main 0x01, action 0x03,
         * extra [7F], and exactly two bytes give an empty extra, not null.
         */
        fun fromByteArray(data: ByteArray): GenericCommand {
            return GenericCommand(
                main = data[0],
                action = data[1],
                extra = if (data.size > 2) data.sliceArray(2 until data.size) else byteArrayOf()
            )
        }
    }

    override fun toByteArray(): ByteArray {
        return byteArrayOf(main, action) + (extra ?: byteArrayOf())
    }
}
