/*
 * Reply to a current-state request: the header 15 11 followed by the full serialized bytes of the
 * wrapped state command.
 */
package com.dalvirel.remotecontrolframework.model

class CurrentStateReturnCommand(
    val state: RemoteCommand? = null
) : GenericCommand(
    CommandConstant.Main.CurrentState,
    CommandConstant.Action.CurrentStateReturn
) {
    override fun toByteArray(): ByteArray {
        val header = byteArrayOf(main, action)
        // A null state yields only the two-byte header.
        val stateBytes = state?.toByteArray() ?: byteArrayOf()
        return header + stateBytes
    }
}
