/*
 * Keeps one in-progress evaluation on the device and, once it is complete, sends it to the server.
 * startEvaluationLocal checks an intake and builds an Evaluation with one empty result slot per
 * assessment activity, stored as JSON under a single preferences key. saveActivityResultLocal
 * fills those slots in order, moving currentActivityIndex forward; autoCompleteEvaluation fills
 * any gaps with fixed placeholder results. saveEvaluationRemote needs every slot filled; it adds
 * proctor and athlete data, reduces the tags and creates the record through the repository. Every
 * method that reads the stored evaluation throws EvaluationNotStartedException when none is stored
 * or it cannot be decoded.
 */
package com.dalvirel.baseframework.service.evaluation

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.EvaluationException.EvaluationNotCompletedException
import com.dalvirel.baseframework.exception.EvaluationException.EvaluationNotStartedException
import com.dalvirel.baseframework.exception.EvaluationException.InvalidEvaluationIntakeException
import com.dalvirel.baseframework.exception.EvaluationException.InvalidEvaluationIntakeNoCategoriesException
import com.dalvirel.baseframework.exception.EvaluationException.InvalidTaskIndexException
import com.dalvirel.baseframework.exception.EvaluationException.InvalidTaskIndexToSaveException
import com.dalvirel.baseframework.exception.EvaluationException.InvalidTaskResultTypeException
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.EvaluationIntake
import com.dalvirel.baseframework.model.PersonDto
import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultContrastSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultGoNoGo
import com.dalvirel.baseframework.model.activityresult.ActivityResultMultipleObjectTracking
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarQuickness
import com.dalvirel.baseframework.model.activityresult.ActivityResultPerceptionSpan
import com.dalvirel.baseframework.model.activityresult.ActivityResultPeripheralReaction
import com.dalvirel.baseframework.model.activityresult.ActivityResultReactionTime
import com.dalvirel.baseframework.model.activityresult.ActivityResultTargetCapture
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualClarity
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.onSuccessAsync
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.Primitive
import com.dalvirel.baseframework.service.Serialize
import com.dalvirel.baseframework.service.StorageService
import com.dalvirel.baseframework.service.StorageStrategy
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.smartsync.core.deferredId
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.getNowFormatted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * Wraps the repository for remote evaluations and keeps the unfinished evaluation in
 * StorageService; the signed-in proctor and athlete come from AuthService.
 */
class EvaluationServiceImpl(
    private val evaluationRepo: AdvancedRepository<Evaluation, CreateEvaluationDTO>,
    private val storage: StorageService,
    private val authService: AuthService
) : EvaluationService {
    /**
     * Used both to write and to read the stored evaluation, so a change here can leave saved JSON
     * undecodable. getEvaluationLocal then returns null, and callers treat that as "not started".
     * With useArrayPolymorphism, polymorphic values are written as two-element arrays holding the
     * type name and the object.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        useArrayPolymorphism = true
    }

    /**
     * Counts from 1 to 4 require a most-recent-concussion answer; other nonzero counts are not
     * checked against that answer.
     */
    private val possibleConcussionQuantities = listOf(1, 2, 3, 4)

    /**
     * Both flows come straight from the repository; this service adds no caching of its own.
     */
    override val evaluations: Flow<List<CacheItem<Evaluation>>> = evaluationRepo.all
    override val syncStatus: Flow<SyncStatus> = evaluationRepo.syncStatus

    /**
     * Throws before anything is stored if the intake is invalid or no categories are found, so an
     * earlier evaluation survives a rejected start.
     */
    override suspend fun startEvaluationLocal(assessment: Assessment, evaluationIntake: EvaluationIntake) {
        if (
            !isEvaluationIntakeValid(evaluationIntake)
        ) {
            throw InvalidEvaluationIntakeException()
        }
        // There is at least one category to do an evaluation
        val personCategories = this.authService.getLoggedInSecondaryPerson()?.entity?.categories ?: listOf()
        // Duplicates are kept here; they are only collapsed in saveEvaluationRemote, after each
        // tag is mapped to its most nested form.
        val allCategories = evaluationIntake.categories + personCategories
        if (allCategories.isEmpty()) {
            throw InvalidEvaluationIntakeNoCategoriesException()
        }
        // Starting again throws away any unfinished evaluation and its results.
        this.deleteEvaluationLocal()
        val createdAt = getNowFormatted()
        val updatedAt = getNowFormatted()
        // One null slot per activity; saveActivityResultLocal and autoCompleteEvaluation fill
        // them. An assessment without activities gets an empty list, so saveEvaluationRemote
        // treats it as complete at once.
        val activitiesResults: List<ActivityResult?> = List(assessment.activities?.size ?: 0) { null }
        val evaluation = Evaluation(
            assessment = assessment,
            currentActivityIndex = 0,
            timeCreated = createdAt,
            timeStart = updatedAt,
            activitiesResults = activitiesResults,
            tags = allCategories,
            hadEyeExamByDoctor = evaluationIntake.hadEyeExam ?: false,
            wasEyeExamThisYear = evaluationIntake.examInTheLastYear ?: false,
            eyeWearType = when(evaluationIntake.wearContactOrGlasses) {
                // Only an explicit true gives "wear-cog"; false and null both give "no".
                true -> "wear-cog"
                else -> "no"
            },
            isCurrentlyWearing = evaluationIntake.wearingContactOrGlassesNow ?: false,
            hadConcussion = evaluationIntake.concussionsQuantity != 0,
            mostRecentConcussion = evaluationIntake.mostRecentConcussion?.toString() ?: "-1",
        )
        this.saveEvaluationLocal(evaluation)
    }

    /**
     * Needs the three main answers to be present, and each follow-up answer to be present exactly
     * when its main answer is yes. For example, hadEyeExam=true with examInTheLastYear=null fails,
     * and hadEyeExam=false with examInTheLastYear=false also fails.
     */
    override fun isEvaluationIntakeValid(evaluationIntake: EvaluationIntake): Boolean {
        val hadEyeExam = evaluationIntake.hadEyeExam
        val wearContactOrGlasses = evaluationIntake.wearContactOrGlasses
        val howManyConcussions = evaluationIntake.concussionsQuantity
        if (hadEyeExam == null || wearContactOrGlasses == null || howManyConcussions == null) {
            return false
        }
        val examInTheLastYear = evaluationIntake.examInTheLastYear
        val wearingContactOrGlassesNow = evaluationIntake.wearingContactOrGlassesNow

        if(hadEyeExam && examInTheLastYear == null) {
            return false
        }
        if (!hadEyeExam && examInTheLastYear != null) {
            return false
        }
        if(wearContactOrGlasses && wearingContactOrGlassesNow == null) {
            return false
        }
        if (!wearContactOrGlasses && wearingContactOrGlassesNow != null) {
            return false
        }
        val mostRecentConcussion = evaluationIntake.mostRecentConcussion
        // With zero concussions a most-recent value is not allowed; for counts 1 to 4 it is
        // required.
        if (howManyConcussions == 0 && mostRecentConcussion != null) {
            return false
        }
        if (possibleConcussionQuantities.contains(howManyConcussions) && mostRecentConcussion == null) {
            return false
        }

        return true
    }

    /**
     * Picks the storage key the same way getEvaluationLocal and saveEvaluationLocal do; all three
     * must resolve to the same entry.
     */
    override suspend fun deleteEvaluationLocal() {
        // The storage strategy is picked by type; Evaluation is not a primitive preference, so it is serialized
        val strategy = when (Evaluation::class) {
            String::class -> Primitive(stringPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Int::class -> Primitive(intPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Boolean::class -> Primitive(booleanPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Long::class -> Primitive(longPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Float::class -> Primitive(floatPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Double::class -> Primitive(doublePreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            else -> Serialize<Evaluation>(stringPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
        }
        // Removes only the stored entry; data already synced in the repository is left alone.
        this.storage.remove(strategy.key)
    }

    @Throws(EvaluationNotCompletedException::class, EvaluationNotStartedException::class)
    override suspend fun saveEvaluationRemote(locationId: Long): Outcome<Evaluation> {
        val evaluation = getEvaluationLocal() ?: throw EvaluationNotStartedException()
        if (evaluation.activitiesResults.any { it == null }) {
            throw EvaluationNotCompletedException()
        }
        // A null state is accepted.
        val primaryLoginState = authService.primaryLoginStateFlow.first()
        // With no primary login, the proctor id and email are both passed as null.
        val proctorId = primaryLoginState?.userId
        val proctorEmail = primaryLoginState?.dto?.userName

        val secondaryLoginState  = authService.secondaryLoginStateFlow.first()
        // The athlete comes from the secondary login and may be null.
        val athlete = secondaryLoginState?.person

        val now = getNowFormatted()
        // The completion time is set only here, when the evaluation is sent.
        val evaluationWithPerson = evaluation.copy(
            timeCompleted = now,
            person = PersonDto(
                id = athlete.deferredId(),
                isFemale = athlete?.entity?.gender == "female",
                isMale = athlete?.entity?.gender == "male",
            ),
        )
        // Each tag is mapped to its most nested form and then duplicates are removed. For example,
        // two categories that map to the same nested tag are sent as one.
        val evaluationTags = evaluationWithPerson.tags.map { Tag.getMostNestedTag(it) }.distinct()
        val evaluationWithFixedTags = evaluationWithPerson.copy(
            tags = evaluationTags
        )
        val createEvaluationDTO = CreateEvaluationDTO.fromEvaluation(evaluationWithFixedTags, proctorId, proctorEmail, locationId)
        // The evaluation is created under the SECONDARY session token, and the result is narrowed
        // to the entity. The local copy is deleted through onSuccessAsync, so a failed create
        // should keep it for another try.
        return this.evaluationRepo.create(createEvaluationDTO, SessionTokenType.SECONDARY)
            .convert { it.entity }
            .onSuccessAsync {
                deleteEvaluationLocal()
            }
    }

    override suspend fun refreshEvaluations(): Outcome<Unit> {
        // Runs the refresh inside a context element that carries SessionTokenType.SECONDARY, the
        // same token type that create uses.
        return withContext(SessionTokenTypeContext(SessionTokenType.SECONDARY)) {
            this@EvaluationServiceImpl.evaluationRepo.refresh()
        }
    }

    @Throws(EvaluationNotStartedException::class)
    override suspend fun getCurrentActivityLocal(): Pair<Int, Int>? {
        val evaluation = getEvaluationLocal() ?: throw EvaluationNotStartedException()
        // When activities is null, the upper bound becomes Int.MAX_VALUE; the get on the next line
        // still yields null.
        if (evaluation.currentActivityIndex < 0 || evaluation.currentActivityIndex >= (evaluation.assessment.activities?.size ?: Int.MAX_VALUE)) {
            return null
        }
        val currentActivityId = evaluation.assessment.activities?.get(evaluation.currentActivityIndex)?.id ?: return null
        return Pair(evaluation.currentActivityIndex, currentActivityId.toInt())
    }

    @Throws(EvaluationNotStartedException::class)
    override suspend fun getNextActivityLocal(): Pair<Int, Int>? {
        val evaluation = getEvaluationLocal() ?: throw EvaluationNotStartedException()

        val nextActivityIndex = evaluation.currentActivityIndex + 1
        if (nextActivityIndex < 0 || nextActivityIndex >= (evaluation.assessment.activities?.size ?: Int.MAX_VALUE)) {
            return null
        }
        val nextActivityId = evaluation.assessment.activities?.get(nextActivityIndex)?.id ?: return null
        return Pair(nextActivityIndex, nextActivityId.toInt())
    }

    @Throws(
        EvaluationNotStartedException::class,
        InvalidTaskIndexException::class,
        InvalidTaskIndexToSaveException::class,
        InvalidTaskResultTypeException::class
    )
    /**
     * Stores one result and returns the updated evaluation, which has also been saved.
     */
    override suspend fun saveActivityResultLocal(activityIndex: Int, result: ActivityResult): Evaluation {
        val evaluation = getEvaluationLocal() ?: throw EvaluationNotStartedException()
        val activityIds = evaluation.assessment.activities?.map { it.id }
        // The result's activityId must belong to this assessment; the check is skipped when the
        // activity list is null or empty.
        if (activityIds?.isNotEmpty() == true && ! activityIds.contains(result.activityId.toLong())) {
            throw InvalidTaskResultTypeException()
        }
        if (activityIndex < 0 || activityIndex >= (evaluation.assessment.activities?.size ?: Int.MAX_VALUE)) {
            throw InvalidTaskIndexException()
        }
        // The id at the given position must match as well, so a result cannot be saved into
        // another activity's slot.
        if (activityIds?.isNotEmpty() == true && activityIds[activityIndex] != result.activityId.toLong()) {
            throw InvalidTaskIndexException()
        }

        // Only the current slot or the one just before it may be written. For example, with
        // current 2, index 2 or 1 is allowed and index 0 throws.
        if(activityIndex != evaluation.currentActivityIndex && activityIndex != evaluation.currentActivityIndex - 1) {
            throw InvalidTaskIndexToSaveException()
        }
        val updatedResults = evaluation.activitiesResults.toMutableList()
        updatedResults[activityIndex] = result
        // Sets the index to activityIndex + 1. Redoing the previous slot therefore leaves the
        // index unchanged, while saving the current one moves it forward.
        val updatedEvaluation = evaluation.copy(
            currentActivityIndex = activityIndex + 1,
            activitiesResults = updatedResults,
        )
        this.saveEvaluationLocal(updatedEvaluation)
        return updatedEvaluation
    }

    /**
     * Returns null when nothing is stored or decoding fails; the exception is dropped on purpose.
     */
    override suspend fun getEvaluationLocal(): Evaluation? {
        val strategy = when (Evaluation::class) {
            String::class -> Primitive(stringPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Int::class -> Primitive(intPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Boolean::class -> Primitive(booleanPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Long::class -> Primitive(longPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Float::class -> Primitive(floatPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Double::class -> Primitive(doublePreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            else -> Serialize<Evaluation>(stringPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
        }
        return when (strategy) {
            is Primitive -> this.storage.get(strategy.key)
            is Serialize -> this.storage.get(strategy.key)?.let {
                try {
                    // The nullable serializer lets a stored JSON null decode to null instead of
                    // throwing.
                    json.decodeFromString(Evaluation.serializer().nullable, it)
                } catch (ignored: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Overwrites the single stored entry each time.
     */
    override suspend fun saveEvaluationLocal(evaluation: Evaluation) {
        val strategy = when (Evaluation::class) {
            String::class -> Primitive(stringPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Int::class -> Primitive(intPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Boolean::class -> Primitive(booleanPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Long::class -> Primitive(longPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Float::class -> Primitive(floatPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            Double::class -> Primitive(doublePreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
            else -> Serialize<Evaluation>(stringPreferencesKey(EVALUATION_STORAGE_KEY)) as StorageStrategy<Evaluation>
        }
        when (strategy) {
            is Primitive -> this.storage.put(strategy.key, evaluation)
            is Serialize -> this.storage.put(strategy.key, json.encodeToString(Evaluation.serializer(), evaluation))
        }
    }

    @Throws(
        EvaluationNotStartedException::class,
        InvalidTaskIndexException::class,
        InvalidTaskIndexToSaveException::class,
        InvalidTaskResultTypeException::class
    )
    /**
     * Returns quietly when the assessment has no activity list.
     */
    override suspend fun autoCompleteEvaluation() {
        val evaluation = getEvaluationLocal() ?: throw EvaluationNotStartedException()
        val activities = evaluation.assessment.activities ?: return
        // Each fill goes through saveActivityResultLocal, which reloads the stored evaluation and
        // enforces the slot-order rule. Gaps filled in ascending order stay on the current index.
        // For example, with current 0 and all slots empty, saving slot 0 moves current to 1, then
        // slot 1 is allowed, and so on.
        activities.forEachIndexed { i, activity ->
            if (evaluation.activitiesResults.getOrNull(i) == null) {
                // A null activity id is passed on as 0.
                val activityId = activity.id ?: 0L
                val fakeActivityResult: ActivityResult = createFakeActivityResult(activityType = activityId.toInt())
                saveActivityResultLocal(i, fakeActivityResult)
            }
        }

    }

    @Throws(InvalidTaskResultTypeException::class)
    private fun createFakeActivityResult(activityType: Int): ActivityResult {
        return when (activityType) {
            ActivityType.VISUAL_CLARITY.id -> ActivityResultVisualClarity(
                activityId = activityType,
                rightEyeAcuity = -0.15,
                leftEyeAcuity = 0.05,
                bothEyesAcuity = -0.07,
            )
            ActivityType.CONTRAST_SENSITIVITY.id -> ActivityResultContrastSensitivity(
                activityId = activityType,
                thresholdContrast6 = 1.7,
            )
            ActivityType.DEPTH_SENSITIVITY.id -> ActivityResultDepthSensitivity(
                activityId = activityType,
                straightDepth = 62.0,
                leftShoulderDepth = 80.0,
                rightShoulderDepth = 45.5,
            )
            ActivityType.NEAR_FAR_QUICKNESS.id -> ActivityResultNearFarQuickness(
                activityId = activityType,
                totalCorrect = 24,
            )
            ActivityType.TARGET_CAPTURE.id -> ActivityResultTargetCapture(
                activityId = activityType,
                speedThreshold = 210.0,
            )
            ActivityType.PERCEPTION_SPAN.id -> ActivityResultPerceptionSpan(
                activityId = activityType,
                score = 38.0,
            )
            ActivityType.MULTIPLE_OBJECT_TRACKING.id -> ActivityResultMultipleObjectTracking(
                activityId = activityType,
                compositeScore = 1500.0,
            )
            ActivityType.REACTION_TIME.id -> ActivityResultReactionTime(
                activityId = activityType,
                dominantAverageTime = 370.0,
                nonDominantAverageTime = 330.0,
                totalAverageTime = 350.0,
            )
            ActivityType.PERIPHERAL_REACTION.id -> ActivityResultPeripheralReaction(
                activityId = activityType,
                centralAverageTime = 600.0,
                peripheralAverageTime = 700.0,
                totalAverageTime = 660.0,
            )
            ActivityType.GO_NO_GO.id -> ActivityResultGoNoGo(
                activityId = activityType,
                score = 6.5,
            )
            else -> throw InvalidTaskResultTypeException()
        }
    }

    companion object {
        /**
         * The one preferences key that holds the unfinished evaluation; renaming it leaves any
         * stored evaluation unreachable.
         */
        const val EVALUATION_STORAGE_KEY = "evaluationStorageKey"
    }
}
