// Part of the backend stand-in (see BackendStandIn.kt): the assessments it was started with, and the evaluations
// the client sends (each one result per activity of its assessment), kept with the sender's organization.
package backend

import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** An evaluation as stored, with the organization it was sent from. */
data class StoredEvaluation(val organizationId: Long?, val evaluation: Evaluation)

/** What the client created in these areas: evaluations, the profiles generated from them, plan runs. */
class EvaluationStore {
    val evaluations = ConcurrentHashMap<Long, StoredEvaluation>()
    val profiles = ConcurrentHashMap<Long, StatisticalProfile>()
    val planRuns = ConcurrentHashMap<Long, PlanRun>()
}

private val evaluationStores = WeakHashMap<BackendState, EvaluationStore>()

/** This stand-in's [EvaluationStore]. */
val BackendState.evaluationStore: EvaluationStore
    get() = synchronized(evaluationStores) { evaluationStores.getOrPut(this) { EvaluationStore() } }

fun Routing.assessmentRoutes(state: BackendState) {
    get("/api/assessments/") { call.withCaller(state) { call.respond(DataResponseWrapper(data = state.data.assessments)) } }
}

fun Routing.evaluationRoutes(state: BackendState) {
    val store = state.evaluationStore
    // The header personId picks one person's evaluations; without it, all of the caller's organization.
    get("/api/evaluations/") {
        call.withCaller(state) { caller ->
            val personId = call.request.headers["personId"]?.toLongOrNull()
            val results = store.evaluations.values
                .filter { it.organizationId == caller.organizationId && (personId == null || it.evaluation.person?.id?.idOrNull == personId) }
                .map { it.evaluation }.sortedBy { it.id }
            call.respond(DataResponseWrapper(data = PaginationResponseWrapper(count = results.size, pageCount = 1, results = results)))
        }
    }
    // An evaluation names a known assessment and a person of the caller's organization, and holds one result for
    // each of the assessment's activities, in its order.
    post("/api/evaluations/") {
        call.withCaller(state) { caller ->
            val dto = backendJson.decodeFromString(CreateEvaluationDTO.serializer(), call.receiveText())
            val assessment = state.data.assessments.firstOrNull { it.id != null && it.id == dto.assessment.id }
            val personId = dto.person?.id?.idOrNull
            val activities = assessment?.activities.orEmpty()
            val refused = when {
                assessment == null -> "assessment" to "No such assessment"
                personId == null || state.persons[personId]?.organizationId != caller.organizationId -> "person" to "No such person"
                dto.activitiesResults.size != activities.size ||
                    dto.activitiesResults.zip(activities).any { (result, activity) -> result?.activityId?.toLong() != activity.id } ->
                    "results" to "One result for each of the assessment's activities, in order"
                else -> null
            }
            if (refused != null) {
                call.respondError(HttpStatusCode.BadRequest, "validation_error", refused.second, refused.first)
                return@withCaller
            }
            val evaluation = dto.copy(id = state.nextId(), assessment = assessment!!).toEvaluation()
            store.evaluations[evaluation.id!!] = StoredEvaluation(caller.organizationId, evaluation)
            call.respond(HttpStatusCode.Created, DataResponseWrapper(data = evaluation))
        }
    }
}
