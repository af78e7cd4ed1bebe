// Part of the backend stand-in (see BackendStandIn.kt): saved activity results, and the history and leaderboard
// computed from them.
package backend

import com.dalvirel.baseframework.model.ActivityResultScoreDTO
import com.dalvirel.baseframework.model.AverageScore
import com.dalvirel.baseframework.model.BulkHistoryLeaderboardResponse
import com.dalvirel.baseframework.model.HistoryLeaderboardDTO
import com.dalvirel.baseframework.model.LeaderboardUser
import com.dalvirel.baseframework.model.SingleHistoryLeaderboardResponse
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.smartsync.core.DeferredId
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.post

/** The scores saved for one activity setting, each user's average, and whether it has a leaderboard. */
fun BackendState.historyLeaderboard(settingId: Long): HistoryLeaderboardDTO {
    val scores = activityResults.values.filter { it.activitySettingId.idOrNull == settingId }.sortedBy { it.id }.map {
        ActivityResultScoreDTO(it.id, it.getScoreValue(), it.createdAt ?: 0, it.userOrgId, it.personId.idOrNull!!)
    }
    return HistoryLeaderboardDTO(
        hasLeaderboard = activitySettings[settingId]?.hasLeaderboard == true,
        scores = scores,
        averages = scores.groupBy { it.userId }.map { (user, own) ->
            user.toString() to AverageScore(own.map { it.score }.average(), own.size)
        }.toMap(),
    )
}

/** The names shown for the users in [boards]. */
fun BackendState.leaderboardUsers(boards: Collection<HistoryLeaderboardDTO>): Map<String, LeaderboardUser> =
    boards.flatMap { it.scores }.map { it.userId }.distinct().associate { id ->
        val person = persons[id]?.person
        id.toString() to LeaderboardUser(DeferredId.Synced(id), person?.firstName ?: data.proctorFirstName, person?.friendlyUsername ?: data.user)
    }

fun Routing.activityResultRoutes(state: BackendState) {
    // A result names a stored person (or the proctor) and a stored activity setting.
    post("/api/activityresults/") {
        call.withCaller(state) { caller ->
            val result = backendJson.decodeFromString(ActivityResult.serializer(), call.receiveText())
            val personId = result.personId.idOrNull
            val person = personId?.let { state.persons[it] }
            if (person == null && personId != state.data.proctorId) {
                call.respondError(HttpStatusCode.BadRequest, "validation_error", "No such person", "personId")
                return@withCaller
            }
            if (result.activitySettingId.idOrNull?.let { state.activitySettings[it] } == null) {
                call.respondError(HttpStatusCode.BadRequest, "validation_error", "No such activity settings", "activity_setting")
                return@withCaller
            }
            result.id = state.nextId()
            result.userOrgId = result.userOrgId ?: person?.organizationId ?: caller.organizationId
            state.activityResults[result.id!!] = result
            call.respond(HttpStatusCode.Created, DataResponseWrapper(data = result))
        }
    }
    // With setting_id: that setting's board; without: the boards of every setting the caller sees.
    get("/api/activityresults/historyleaderboard/") {
        call.withCaller(state) { caller ->
            val settingId = call.request.queryParameters["setting_id"]?.toLongOrNull()
            if (settingId != null) {
                val board = state.historyLeaderboard(settingId)
                call.respond(DataResponseWrapper(data = SingleHistoryLeaderboardResponse(state.leaderboardUsers(listOf(board)), board)))
            } else {
                val boards = state.visibleSettings(caller).associate { it.id.toString() to state.historyLeaderboard(it.id!!) }
                call.respond(DataResponseWrapper(data = BulkHistoryLeaderboardResponse(state.leaderboardUsers(boards.values), boards)))
            }
        }
    }
}
