/*
 * Pairs each target-hit audio cue with its resource file name.
 */
package com.dalvirel.activityframework.constant

enum class AudioType(val resourceName: String) {
    GO_HIT("target_go_hit.mp3"),
    NOGO_HIT("target_nogo_hit.mp3"),
}
