/*
 * Sealed base type for scored activity results, declaring metadata each concrete result must
 * override: device and app details, demographics, and ids tying it to a person, setting and run.
 * Decoding goes through ActivityResultSerializer, which picks the subclass from the JSON content.
 */
package com.dalvirel.baseframework.model.activityresult

import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.smartsync.core.DeferredId

import kotlinx.serialization.Serializable

/**
 * Base class for app scoring system. All implementations count on super class to indicate fundamental fields used in
 * scoring system.
 */
@Serializable(with = ActivityResultSerializer::class)
sealed class ActivityResult : Indexable {
    abstract var activityId: Int
    abstract var deviceId: String?
    abstract var deviceModel: String?
    abstract var touchscreenDevice: String?
    abstract var appVersion: String?
    abstract var isNewTrainingStationResult: Boolean?
    abstract var androidVersion: Int?
    abstract var gender: String?
    abstract var ageRange: String?
    abstract var personId: DeferredId
    /**
     * Unlike the abstract fields, createdAt has a default of null, so subclasses need not override
     * it.
     */
    open var createdAt: Long? = null
    abstract var activitySettingId: DeferredId
    abstract var activityPlanSequenceRunId: Long?
    abstract var userOrgId: Long?
    abstract override var id: Long?
    // searchKey and sortKey
    override val sortKey: String?
        get() = null
    override val searchKey: String?
        get() = null

    /**
     * Returns the subclass's score, whatever its numeric type, converted to Double through a type
     * switch; result types absent from the list, such as ActivityResultGoNoGo or the eye-tracking
     * results, reach else and give 0.0, so a new subclass needs a branch here to report its score.
     */
    fun getScoreValue(): Double {
        return when(this) {
            is ActivityResultKeepAway -> score
            is ActivityResultDepthPerception -> score
            is ActivityResultRecognitionSpeed -> score
            is ActivityResultChoiceReaction -> score
            is ActivityResultSplitAttention -> score
            is ActivityResultEyeHandCoordination -> score
            is ActivityResultDynamicVision -> score
            is ActivityResultSpatialSequence -> score
            is ActivityResultSpatialMemory -> score
            is ActivityResultNearFarShift -> score
            is ActivityResultCopyAndTrace -> score
            is ActivityResultVisualSearch -> score
            is ActivityResultResponseInhibition -> score
            is ActivityResultShapeCancellation -> score
            is ActivityResultPerceptionSpan -> score
            is ActivityResultMOT3D -> score
            else -> 0.0
        }.toDouble()
    }
}
