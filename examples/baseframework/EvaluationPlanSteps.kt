package baseframework

import android.os.Build
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.TrainingPlanActionEnum
import com.dalvirel.baseframework.model.Activity
import com.dalvirel.baseframework.model.ActivityPlan
import com.dalvirel.baseframework.model.ActivityPlanSequence
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.EvaluationIntake
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultGoNoGo
import com.dalvirel.baseframework.model.activityresult.ActivityResultKeepAway
import com.dalvirel.baseframework.model.activityresult.ActivityResultReactionTime
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualClarity
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsKeepAway
import com.dalvirel.baseframework.model.ranking.AbstractRanking
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Invalid
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Success
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.TrainingPlanRef
import com.dalvirel.baseframework.service.TrainingPlanService
import com.dalvirel.baseframework.service.evaluation.EvaluationCsvMapper
import com.dalvirel.baseframework.service.evaluation.EvaluationService
import com.dalvirel.baseframework.smartsync.ActivityResultRepository
import com.dalvirel.baseframework.smartsync.StatisticalProfileRepoFactory
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.util.STATION_ID_OVERRIDE
import com.dalvirel.baseframework.viewmodel.ActivityPlanSequenceRunViewModel
import com.dalvirel.baseframework.viewmodel.ActivityResultViewModel
import com.dalvirel.baseframework.viewmodel.AssessmentViewModel
import com.dalvirel.baseframework.viewmodel.EvaluationViewModel
import com.dalvirel.baseframework.viewmodel.RankingViewModel
import com.dalvirel.baseframework.viewmodel.TRAINING_PLAN_NEW_TRAINING_STATION_ID
import com.dalvirel.baseframework.viewmodel.TrainingPlanViewModel
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.component.get

// BF10–BF14, steps of BaseFrameworkExample: assessments and evaluations, their ranking, training plans and a run.

/** The assessments the backend offers (one has no activities yet: the library leaves it out). */
val exampleAssessments = listOf(
    Assessment(31, "Pre-season screen", activities = listOf(Activity(20, "Visual Clarity"), Activity(23, "Reaction Time"), Activity(17, "Go/No-Go"))),
    Assessment(32, "Contrast check", activities = listOf(Activity(18, "Contrast Sensitivity"))),
    Assessment(33, "Draft screen"),
)

/** A Keep Away level: its settings, and the scores below which it goes back ([lower]) and from which it passes ([upper]). */
private fun level(id: Long, level: Long, lower: Long?, upper: Long?, skip: Boolean = false, back: Boolean = false, versus: Boolean? = null) =
    ActivityPlanSequence(id = id, level = level, lowerThreshold = lower, upperThreshold = upper, skipAvailable = skip, backAvailable = back,
        activitySetting = ActivitySettingsKeepAway(id = 700 + id, name = "Keep Away level $level", startingLevel = level.toInt(),
            sessionDuration = 30000, speedMin = 200, speedMax = 400, normal = 3, versusMode = versus))

private val keepAway = Activity(ActivityType.KEEP_AWAY.id.toLong(), "Keep Away")

/** The training plans: the station's global one, and a Keep Away ladder assigned to Mia ([exampleAssignedPlans]). */
val exampleTrainingPlans = listOf(
    TrainingPlan(TRAINING_PLAN_NEW_TRAINING_STATION_ID.toLong(), "New training station", platform = "station",
        activityPlans = listOf(ActivityPlan("Keep Away", keepAway, listOf(level(1, 1, null, 30), level(2, 1, null, null, versus = true))))),
    TrainingPlan(601, "Keep Away ladder", platform = "station", activityPlans = listOf(ActivityPlan("Keep Away", keepAway,
        listOf(level(11, 1, 20, 40), level(12, 2, 30, 50, skip = true, back = true), level(13, 3, 40, 60, back = true))))),
)
val exampleAssignedPlans = mapOf("mia.k" to listOf(601L))

/** BF10: the assessments offered, read on the athlete's session. */
fun BaseFrameworkExample.assessments(): List<Assessment> {
    val assessments = get<AssessmentViewModel>()
    assessments.refreshAssessments()
    return (assessments.getAssessmentsStateFlow.await("assessments") { it is Success && it.data.isNotEmpty() } as Success).data
        .also { println("BF10 assessments: ${it.map { a -> "${a.id} ${a.name} ${a.activities?.map { t -> t.name }}" }}") }
}

/**
 * Signs [person] in on the proctor's session (the athlete at the station). One already signed in stays: signing in
 * again first ends the session, and an evaluation started meanwhile would miss the athlete's tags.
 */
fun BaseFrameworkExample.athlete(person: CacheItem<Person>) {
    if (runBlocking { auth.secondaryLoginPersonStateFlow.first() }?.entity?.id == person.entity.id) return
    auth.secondaryLogin(person.uiId)
    auth.secondaryLoginPersonStateFlow.await("${person.entity.friendlyUsername} signed in") { it?.entity?.id == person.entity.id }
}

val BaseFrameworkExample.leo get() = person("leo.b")

/**
 * BF11: [person] is evaluated with [assessment] at the station ([locationId]): the evaluation started locally with the
 * intake (filed under the pre-season tag), each of [results] saved in the activity it is the current one for, the
 * rest auto-completed, then sent; answers once the backend has it.
 */
fun BaseFrameworkExample.evaluate(person: CacheItem<Person>, assessment: Assessment, results: List<ActivityResult>, locationId: Long): Evaluation {
    athlete(person)
    val evaluations = get<EvaluationViewModel>()
    val service = get<EvaluationService>()
    val preSeason = (tags.evaluationTagsState.value as Success).data.flatMap { Tag.splitCategories(it) }
    val intake = EvaluationIntake(hadEyeExam = true, examInTheLastYear = true, wearContactOrGlasses = false, concussionsQuantity = 0, categories = preSeason)
    runBlocking { evaluations.startEvaluationLocal(assessment, intake) }
    evaluations.getEvaluationLocalStateFlow.await("evaluation started") { it is Success }
    val walked = results.map { result ->
        val (index, activityId) = runBlocking { service.getCurrentActivityLocal() }!!
        val next = runBlocking { service.getNextActivityLocal() }
        evaluations.saveActivityResultLocal(index, result)
        val saved = evaluations.saveActivityResultLocalStateFlow.await("result saved") { it is GenericExecutionResult.Error || (it is Success && it.data.currentActivityIndex > index) }
        check(saved is Success) { "BaseFrameworkExample: result not saved: $saved" }
        "${ActivityType.valueOfOrInvalid(activityId).desc} (slot $index) saved, next ${next?.let { ActivityType.valueOfOrInvalid(it.second).desc } ?: "none"}"
    }
    evaluations.autoCompleteEvaluation()
    val complete = (evaluations.getEvaluationLocalStateFlow.await("evaluation completed") { it is Success && it.data.activitiesResults.all { r -> r != null } } as Success).data
    evaluations.saveEvaluationRemote(locationId)
    evaluations.saveEvaluationRemoteStateFlow.await("evaluation sent") { !it.loading && it != GenericExecutionResult.Nothing }
    val sent = (evaluations.getEvaluationsRemoteStateFlow.await("evaluation synced") { state ->
        state is Success && state.data.all { it is CacheItem.Synced } && state.data.any { it.entity.timeStart == complete.timeStart }
    } as Success).data.map { it.entity }.first { it.timeStart == complete.timeStart }
    println("BF11 ${person.entity.getFullName()}, ${assessment.name}: ${walked.joinToString("; ")}; auto-completed: " +
        "${complete.activitiesResults.drop(results.size).map { ActivityType.valueOfOrInvalid(it!!.activityId).desc }}; sent as ${sent.id} (tags ${sent.leafTagIds})")
    return sent
}

/**
 * BF10 and BF11: the assessments listed; Leo evaluated once, Mia twice (the second time with a result for each
 * activity); Mia's evaluations refreshed from the backend; her last one exported to CSV. Answers Mia's evaluations.
 */
fun BaseFrameworkExample.evaluations(): List<Evaluation> {
    val screen = assessments().first { it.name == "Pre-season screen" }
    val location = stationLocation()
    evaluate(leo, screen, locationId = location, results = listOf(ActivityResultVisualClarity(rightEyeAcuity = 0.1, leftEyeAcuity = 0.0, bothEyesAcuity = 0.05),
        ActivityResultReactionTime(dominantAverageTime = 360.0, nonDominantAverageTime = 380.0, totalAverageTime = 370.0)))
    evaluate(mia, screen, locationId = location, results = listOf(ActivityResultVisualClarity(rightEyeAcuity = 0.0, leftEyeAcuity = -0.1, bothEyesAcuity = -0.1)))
    val retest = evaluate(mia, screen, locationId = location, results = listOf(ActivityResultVisualClarity(rightEyeAcuity = -0.1, leftEyeAcuity = 0.0, bothEyesAcuity = -0.05),
        ActivityResultReactionTime(dominantAverageTime = 300.0, nonDominantAverageTime = 320.0, totalAverageTime = 310.0),
        ActivityResultGoNoGo(score = 8.0, lates = 1.0, falseAlarms = 2.0)))
    check(runBlocking { get<EvaluationService>().refreshEvaluations() } is Outcome.Success)
    val refreshed = (get<EvaluationViewModel>().getEvaluationsRemoteStateFlow.await("Mia's evaluations") { it is Success && it.data.size == 2 } as Success)
        .data.map { it.entity }.sortedBy { it.id }
    println("BF11 Mia's evaluations after refresh: ${refreshed.map { "${it.id} ${it.assessment.name} completed ${it.timeCompleted}" }}")
    println("BF11 CSV of evaluation ${retest.id}:\n${csv(mia.entity, retest, location)}")
    return refreshed
}

/** The station's location (its device's). */
fun BaseFrameworkExample.stationLocation(): Long =
    (runBlocking { get<DeviceService>().get(STATION_ID_OVERRIDE!!) } as ApiResult.Success).childData.location!!.id

/** BF11: [evaluation] of [person] as the CSV export writes it (with the proctor, the location, the organization's name). */
fun BaseFrameworkExample.csv(person: Person, evaluation: Evaluation, locationId: Long): String = ByteArrayOutputStream().also {
    val dto = CreateEvaluationDTO.fromEvaluation(evaluation, backendData.proctorId, backendData.user, locationId)
    EvaluationCsvMapper().export(listOf(person to dto), it, backendData.organization.name!!)
}.toString(Charsets.UTF_8.name())

/**
 * BF12: Mia's last evaluation ranked against the statistical profile the backend generates from the evaluations
 * with the tags [tagIds] (null: the evaluation's own), once the profiles (and their quantile levels) were pulled
 * (the profile repository's start-up refresh is over).
 */
fun BaseFrameworkExample.ranking(evaluation: Evaluation, tagIds: List<Long>? = listOf(21)): List<AbstractRanking> {
    val ranking = get<RankingViewModel>()
    get<AdvancedRepository<StatisticalProfile, StatisticalProfile>>(StatisticalProfileRepoFactory.qualifier).syncStatus
        .await("statistical profiles") { it != SyncStatus.NotStarted && it !is SyncStatus.Refreshing && it !is SyncStatus.Fetching }
    ranking.getEvaluationRanking(evaluation.id.toString(), tagIds = tagIds)
    val ranked = ranking.getEvaluationPrimaryRankingStateFlow.await("ranking") { it is Success || it is Invalid }
    check(ranked is Success) { "BaseFrameworkExample: no ranking: $ranked" }
    return ranked.data.also {
        println("BF12 evaluation ${evaluation.id} ranked among ${it.first().comparedPopulation} (${it.first().populationSize} evaluations): " +
            it.map { r -> "${ActivityType.valueOfOrInvalid(r.activityId).desc} ${r.score} rank ${r.rank}" })
    }
}

/** BF13: Mia's training plans, the global plan, its activities (solo, versus), her plan's Keep Away levels. */
fun BaseFrameworkExample.trainingPlans(): List<Any?> {
    val plans = get<TrainingPlanViewModel>()
    plans.refreshUserTrainingPlans()
    val own = (plans.getUserTrainingPlansState.await("Mia's plans") { it is Success && it.data.isNotEmpty() } as Success).data
    plans.getGlobalTrainingPlan(TRAINING_PLAN_NEW_TRAINING_STATION_ID)
    val global = plans.getGlobalTrainingPlanState.await("global plan") { it is Success || it is Invalid }
    check(global is Success) { "BaseFrameworkExample: no global plan: $global" }
    val activities = runBlocking { get<TrainingPlanService>().getActivities(TrainingPlanRef.Global(TRAINING_PLAN_NEW_TRAINING_STATION_ID)) }
    val ladder = runBlocking { plans.getUserTrainingPlan(own.first().id!!.toInt()) }
    val levels = runBlocking { plans.getLevelsForActivity(TrainingPlanRef.User(ladder!!.id!!.toInt()), ActivityType.KEEP_AWAY, false) }
    println("BF13 Mia's plans: ${own.map { "${it.id} ${it.name}" }}; global plan: ${global.data.id} ${global.data.name}, activities " +
        "solo ${activities?.first?.map { it.desc }}, versus ${activities?.second?.map { it.desc }}; ${ladder?.name} Keep Away levels: ${levels?.map { it.name }}")
    return listOf(own, global.data, activities, levels)
}

/**
 * BF14: Mia runs her Keep Away ladder: each step asked for through the run's actions, each level played (a Keep
 * Away result saved for the step's attempt) or skipped, until the run is finished. Answers the steps' levels.
 */
fun BaseFrameworkExample.planRun(plays: List<Any> = listOf(45, TrainingPlanActionEnum.SKIP, 52, 64)): List<String> {
    val runs = get<ActivityPlanSequenceRunViewModel>()
    val planId = 601L
    fun act(action: TrainingPlanActionEnum): TrainingPlanRunStep {
        runs.getUserActivityPlanSequenceRun(planId, action)
        val step = runs.userTrainingPlanRun.await("plan run step") { it is Success || it is Invalid }
        check(step is Success) { "BaseFrameworkExample: no step for $action: $step" }
        return step.data
    }
    var step = act(TrainingPlanActionEnum.UPDATE)
    val walk = mutableListOf("run ${step.trainingPlanRun?.id} level ${step.activityPlanSequence?.level}")
    for (play in plays) {
        if (play is Int) {
            val settingId = step.activitySettings!!.id!!
            val result = ActivityResultKeepAway(personId = DeferredId.Synced(mia.entity.id!!), score = play, activityPlanSequenceRunId = step.activityPlanSequenceRun?.id)
            get<ActivityResultViewModel>().saveActivityResultWithMetadata(
                result, activityId = ActivityType.KEEP_AWAY.id, activitySettingsId = DeferredId.Synced(settingId), deviceId = "station-a",
                deviceModel = Build.MODEL, androidVersion = Build.VERSION.SDK_INT, touchscreenDevice = null, appVersion = "example",
                sessionTokenType = SessionTokenType.SECONDARY,
            )
            get<ActivityResultRepository>().allScores(DeferredId.Synced(settingId))
                .await("plan result sent") { all -> all.any { it is CacheItem.Synced && it.entity.insertedAt == result.createdAt } }
        }
        step = act(play as? TrainingPlanActionEnum ?: TrainingPlanActionEnum.UPDATE)
        walk += "${if (play is Int) "score $play" else (play as TrainingPlanActionEnum).value} -> ${step.activityPlanSequence?.level?.let { "level $it" } ?: "finished"}"
    }
    println("BF14 ${step.trainingPlanRun?.trainingPlan?.name}: ${walk.joinToString(", ")}")
    return walk
}

/** BF10–BF14 in order; Mia is the athlete signed in afterwards. */
fun BaseFrameworkExample.evaluationsAndPlans() {
    ranking(evaluations().last())
    trainingPlans()
    planRun()
}
