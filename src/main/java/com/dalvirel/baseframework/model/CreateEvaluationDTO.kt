/*
 * Carries an evaluation in a serializable form, adding the acting admin's id and username and a
 * location id to the evaluation's own fields. fromEvaluation copies an Evaluation and attaches
 * those three values, and toEvaluation converts back. resolved returns a copy whose person has
 * been passed through an OfflineIdentityMap. Implementing Indexable requires search and sort keys,
 * and both are null here.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultSerializer
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized fields use their property names except activitiesResults, which uses "results"; its
 * entries, nulls included, go through ActivityResultSerializer. Assessment is the only field
 * without a default, so every other key may be missing from a decoded payload.
 */
@Serializable
data class CreateEvaluationDTO(

    override val id: Long? = null,

    val assessment: Assessment,
    val currentActivityIndex: Int = 0,
    @SerialName("results")
    val activitiesResults: List<@Serializable(with = ActivityResultSerializer::class) ActivityResult?> = listOf(),

    val tags: List<Tag> = listOf(),
    val timeStart: String? = null,
    val timeCompleted: String? = null,
    val timeCreated: String? = null,
    val person: PersonDto? = null,
    val admin: Long? = null,
    val adminUsername: String? = null,
    val location: Long? = null,

    val hadEyeExamByDoctor: Boolean? = null,
    val wasEyeExamThisYear: Boolean? = null,
    val eyeWearType: String? = null,
    val isCurrentlyWearing: Boolean? = null,
    val hadConcussion: Boolean? = null,
    val mostRecentConcussion: String? = null
) : Indexable {
    /**
     * These are getters with no backing field, so they add no serialized keys, and every read
     * yields null.
     */
    override val searchKey: String? get() = null
    override val sortKey: String? get() = null



    companion object {

        /**
         * The location argument is non-null, so a DTO built here always has a location, while
         * admin and adminUsername may still be null. For example, an Evaluation with id null gives
         * a DTO with id null, which toEvaluation passes back as null.
         */
        fun fromEvaluation(evaluation: Evaluation, admin: Long?, adminUsername: String?, location: Long): CreateEvaluationDTO = CreateEvaluationDTO(
            id = evaluation.id,

            assessment = evaluation.assessment,
            currentActivityIndex = evaluation.currentActivityIndex,
            activitiesResults = evaluation.activitiesResults,
            tags = evaluation.tags,
            timeStart = evaluation.timeStart,
            timeCompleted = evaluation.timeCompleted,
            timeCreated = evaluation.timeCreated,
            person = evaluation.person,
            admin=admin,
            adminUsername = adminUsername,
            location = location,

            hadEyeExamByDoctor = evaluation.hadEyeExamByDoctor,
            wasEyeExamThisYear = evaluation.wasEyeExamThisYear,
            eyeWearType = evaluation.eyeWearType,
            isCurrentlyWearing = evaluation.isCurrentlyWearing,
            hadConcussion = evaluation.hadConcussion,
            mostRecentConcussion = evaluation.mostRecentConcussion,
        )
    }

    /**
     * leafTagIds is rebuilt from tags, and gender from person, so they cannot disagree with
     * them. admin, adminUsername and location are not carried over, so converting from an
     * Evaluation and back loses them.
     */
    fun toEvaluation(): Evaluation = Evaluation(
        id = id,

        assessment = assessment,
        currentActivityIndex = currentActivityIndex,
        activitiesResults = activitiesResults,
        tags = tags,
        leafTagIds = tags.map { it.id },
        timeStart = timeStart,
        timeCompleted = timeCompleted,
        timeCreated = timeCreated,
        person = person,
        gender = person?.getGender(),
        hadEyeExamByDoctor = hadEyeExamByDoctor,
        wasEyeExamThisYear = wasEyeExamThisYear,
        eyeWearType = eyeWearType,
        isCurrentlyWearing = isCurrentlyWearing,
        hadConcussion = hadConcussion,
        mostRecentConcussion = mostRecentConcussion
    )


    /**
     * Only person changes; a null person stays null and the map is not consulted. The receiver is
     * left untouched because copy returns a new instance.
     */
    suspend fun resolved(map: OfflineIdentityMap ): CreateEvaluationDTO = copy(person =  person?.resolved(map))


}
