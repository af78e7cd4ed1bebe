/*
 * Names the gestures a remote can report and turns a remote command's action byte into one of
 * them, returning NONE for any byte not listed.
 */
package com.dalvirel.activityframework.constant

import com.dalvirel.remotecontrolframework.model.GenericCommand

enum class RemoteGesture {
    NONE,
    DOUBLE_TAP,
    SWIPE_RIGHT,
    SWIPE_LEFT,
    SWIPE_UP,
    SWIPE_DOWN,
    DOUBLE_SWIPE_DOWN;

    companion object{
        /**
         * Only command.action is read, and any other field of the command has no effect on the
         * result.
         */
        fun getGestureFromRemoteGenericCommand(command: GenericCommand): RemoteGesture{
            // Handle gestures
             return when (command.action) {
                 (0x20).toByte() -> DOUBLE_TAP
                 (0x18).toByte() -> SWIPE_RIGHT
                 (0x16).toByte() -> SWIPE_LEFT
                 (0x14).toByte() -> SWIPE_DOWN
                 (0x12).toByte() -> SWIPE_UP
                 (0x15).toByte() -> DOUBLE_SWIPE_DOWN
                 else -> NONE
            }
        }
    }

}
