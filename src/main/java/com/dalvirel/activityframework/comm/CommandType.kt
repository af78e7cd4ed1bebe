package com.dalvirel.activityframework.comm

/**
 * The CommandType describes the types of commands that can be exchanged.
 */
enum class CommandType {
    /**
     * Start is the only command type defined.
     */
    Start,
}
