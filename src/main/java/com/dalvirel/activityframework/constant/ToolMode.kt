/*
 * Groups the mode enums for two tools, each offering a targets mode and a time mode with an id and
 * a label.
 */
package com.dalvirel.activityframework.constant

object ToolMode {

    enum class SplitAttention(val id: Int, val description : String) {
        TARGETS(0, "Targets"),
        TIME(1, "Time")
    }

    enum class ResponseInhibition(val id: Int, val description : String) {
        TARGETS(0, "Targets"),
        TIME(1, "Time")
    }
}
