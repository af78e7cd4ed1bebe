/*
 * Holds one input record as a kotlinx-serializable class whose properties are all nullable and
 * default to null, so decoding accepts data missing any key and leaves those properties null.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
class LegacyInput {
    var timeChanged: Long? = null
    var timeCreated: Long? = null
    var coordinateBeginX: Int? = null
    var coordinateBeginY: Int? = null
    var coordinateEndX: Int? = null
    var coordinateEndY: Int? = null
    var displayState: String? = null
    var isCorrect: Boolean? = null
    var timeResponseDelayMilliseconds: Long? = null
    var timeResponseEventMilliseconds: Long? = null
    var timeResponseTotalMilliseconds: Long? = null
    var trial: Int? = null
    var trialSequence: Int? = null

    /**
     * Like those above, these stay null unless decoded or set.
     */
    var gesture: String? = null
    var wasOnRemote: Boolean? = null
    var wasOnScreen: Boolean? = null
}
