package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultSerializer
import kotlinx.serialization.Serializable

/**
 * Each element of activitiesResults is encoded through ActivityResultSerializer, and entries may
 * be null.
 */
@Serializable
data class Evaluation(
    override val id: Long? = null,
    val assessment: Assessment,
    val currentActivityIndex: Int = 0,
    val activitiesResults: List<@Serializable(ActivityResultSerializer::class) ActivityResult?> = emptyList(),
    val tags: List<Tag> = emptyList(),
    val leafTagIds: List<Long> = emptyList(),
    // Serialized time of when the evaluation started
    val timeStart: String? = null,
    // Serialized time of when the evaluation was completed
    val timeCompleted: String? = null,
    // Serialized time of when the evaluation was created
    val timeCreated: String? = null,
    // Reference to the subject (DTO) associated with this evaluation
    val person: PersonDto? = null,
    val gender: String? = null,
    val hadEyeExamByDoctor: Boolean? = null,
    val wasEyeExamThisYear: Boolean? = null,
    val eyeWearType: String? = null,
    val isCurrentlyWearing: Boolean? = null,
    val hadConcussion: Boolean? = null,
    val mostRecentConcussion: String? = null
) : Indexable {
    /**
     * Always null. A getter with no backing field is not written by kotlinx serialization.
     */
    override val searchKey: String?
        get() = null
    /**
     * Also always null and never serialized, for the same reason as searchKey.
     */
    override val sortKey: String?
        get() = null
}
