/*
 * Decodes a raw byte frame into a typed remote command by treating the first byte as an opcode.
 * Ping, handshake and current-state opcodes map to their own command types, and any other opcode
 * goes to the generic command factory. A current-state return can wrap a nested command, which is
 * decoded by calling parse again on the remaining bytes.
 */
package com.dalvirel.remotecontrolframework.constant

import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.model.CurrentStateGetCommand
import com.dalvirel.remotecontrolframework.model.CurrentStateReturnCommand
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.HandshakeCommand
import com.dalvirel.remotecontrolframework.model.PingCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand

object Command {
    private val TAG = Command::class.simpleName

    /**
     * Any exception while decoding is caught and gives null, for example from an empty array or a
     * one-byte handshake frame.
     */
    fun parse(data: ByteArray): RemoteCommand? {
        try {
            val opcode = data[0]
            return when (opcode) {
                // Ping command
                CommandConstant.Main.Ping -> {
                    PingCommand()
                }
                // Handshake command
                CommandConstant.Main.Handshake -> {
                    HandshakeCommand(data[1])
                }
                // Current state command
                CommandConstant.Main.CurrentState -> {
                    // Either a request for the current state, or a return that may wrap a subcommand
                    val subcommand =
                        if (data[1] == CommandConstant.Action.CurrentStateGet) CurrentStateGetCommand()
                        else {
                            // The bytes from index 2 onward form the nested command, so a two-byte
                            // frame gives an empty slice and a return with no subcommand.
                            val subcommandData = when {
                                (data.size > 2) -> data.sliceArray(2 until data.size)
                                else -> ByteArray(0)
                            }
                            // If the nested frame fails to parse, the recursive call returns null,
                            // so the outer result is still a return command that wraps null.
                            val dataAsCommand =
                                if (subcommandData.isNotEmpty()) parse(subcommandData) else null
                            CurrentStateReturnCommand(dataAsCommand)
                        }
                    subcommand
                }
                else -> {
                    // Nothing special, treat as a generic command
                    GenericCommand.fromByteArray(data)
                }
            }
        } catch (e: Exception) {
            println("$TAG ----> Error parsing command :: ${e.message}")
        }
        return null
    }
}
