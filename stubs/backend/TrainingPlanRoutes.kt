// Part of the backend stand-in (see BackendStandIn.kt): the training plans it was started with, and runs of them.
// A run goes through the plan's levels in order (each activity plan's sequences); "update" judges the latest
// result saved for the current attempt against the level's thresholds (at or above the upper one: the next level;
// below the lower one: the level before; else the same level again), "skip" and "back" move one level where the
// level allows it. Past the last level the run is finished; asking for the plan's run again starts a new one.
package backend

import com.dalvirel.baseframework.model.ActivityPlan
import com.dalvirel.baseframework.model.ActivityPlanSequence
import com.dalvirel.baseframework.model.ActivityPlanSequenceRun
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.TrainingPlanRun
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.activitysettings.Activity
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import kotlinx.serialization.Serializable

/** A person's run of a plan: the level it stands at ([position] in the plan's levels) and the attempt at it. */
class PlanRun(val id: Long, val plan: TrainingPlan, val personId: Long, var attemptId: Long) {
    var position = 0
    var finished = false
}

@Serializable
private data class RunParent(val trainingPlanRun: TrainingPlanRun)

/** A plan's levels in order: each activity plan's sequences. */
private fun TrainingPlan.levels(): List<Pair<ActivityPlan, ActivityPlanSequence>> =
    activityPlans.orEmpty().flatMap { plan -> plan.activityPlanSequences.orEmpty().map { plan to it } }

/** The settings of a plan's level with this [id], if any (a result may be saved for them). */
fun BackendState.planLevelSetting(id: Long): ActivitySettings? =
    data.trainingPlans.flatMap { it.activityPlans.orEmpty() }.flatMap { it.getLevels() }.firstOrNull { it.id == id }

fun Routing.trainingPlanRoutes(state: BackendState) {
    val data = state.data
    // Scope "user": the plans assigned to the person; other scopes: every plan. Only those for the screen size.
    get("/api/training_plans/") {
        call.withCaller(state) { caller ->
            val person = call.request.queryParameters["personId"]?.toLongOrNull()?.let { state.persons[it] }
            val screen = call.request.headers["screenSize"]
            val plans = data.trainingPlans.filter { it.platform == null || it.platform == screen }.filter {
                call.request.headers["scope"] != "user" || (person?.organizationId == caller.organizationId &&
                    it.id in data.assignedTrainingPlans[person?.person?.friendlyUsername].orEmpty())
            }
            call.respond(DataResponseWrapper(data = plans))
        }
    }
    get("/api/training_plans/{id}/") {
        call.withCaller(state) {
            val plan = data.trainingPlans.firstOrNull { p -> p.id != null && p.id == call.parameters["id"]?.toLongOrNull() }
            if (plan == null) call.respondError(HttpStatusCode.NotFound, "not_found", "No such training plan")
            else call.respond(DataResponseWrapper(data = plan))
        }
    }

    val runs = state.evaluationStore.planRuns
    fun PlanRun.step(): TrainingPlanRunStep {
        val run = TrainingPlanRun(id, plan, personId)
        if (finished) return TrainingPlanRunStep(trainingPlanRun = run)
        val (activityPlan, level) = plan.levels()[position]
        return TrainingPlanRunStep(run, level, ActivityPlanSequenceRun(attemptId),
            activityPlan.activity?.let { Activity(it.id, it.name, it.details) }, level.activitySetting)
    }
    fun PlanRun.move(by: Int) {
        position += by
        finished = position >= plan.levels().size
        attemptId = state.nextId()
    }

    // The caller's open run of the plan training_plan; none open: a new one starts at the first level.
    get("/api/trainingplanrun/v2/") {
        call.withCaller(state) { caller ->
            val plan = data.trainingPlans.firstOrNull { it.id != null && it.id == call.request.queryParameters["training_plan"]?.toLongOrNull() }
            if (plan == null || plan.levels().isEmpty()) {
                call.respondError(HttpStatusCode.BadRequest, "validation_error", "No such training plan", "training_plan")
                return@withCaller
            }
            val run = runs.values.firstOrNull { it.plan.id == plan.id && it.personId == caller.personId && !it.finished }
                ?: PlanRun(state.nextId(), plan, caller.personId, state.nextId()).also { runs[it.id] = it }
            call.respond(DataResponseWrapper(data = RunParent(TrainingPlanRun(run.id, plan, run.personId))))
        }
    }
    get("/api/trainingplanrun/{id}/{action}/v2/") {
        call.withCaller(state) { caller ->
            val run = call.parameters["id"]?.toLongOrNull()?.let { runs[it] }?.takeIf { it.personId == caller.personId }
            if (run == null) {
                call.respondError(HttpStatusCode.NotFound, "not_found", "No such training plan run")
                return@withCaller
            }
            val level = if (run.finished) null else run.plan.levels()[run.position].second
            val refused = when (call.parameters["action"]) {
                "update" -> {
                    val score = state.activityResults.values.filter { it.activityPlanSequenceRunId == run.attemptId }
                        .maxByOrNull { it.id!! }?.getScoreValue()
                    when {
                        level == null || score == null -> {}
                        level.upperThreshold == null || score >= level.upperThreshold -> run.move(1)
                        level.lowerThreshold != null && score < level.lowerThreshold && run.position > 0 -> run.move(-1)
                        else -> run.move(0)
                    }
                    null
                }
                "skip" -> if (level?.skipAvailable == true) null.also { run.move(1) } else "This level cannot be skipped"
                "back" -> if (level?.backAvailable == true && run.position > 0) null.also { run.move(-1) } else "This level cannot go back"
                else -> "No such action"
            }
            if (refused != null) call.respondError(HttpStatusCode.Conflict, "not_allowed", refused, "action")
            else call.respond(DataResponseWrapper(data = run.step()))
        }
    }
}
