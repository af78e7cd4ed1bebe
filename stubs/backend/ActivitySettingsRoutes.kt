// Part of the backend stand-in (see BackendStandIn.kt): activity settings as the client creates them, and their
// leaderboards.
package backend

import com.dalvirel.baseframework.constant.ActivitySettingsScope
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.request.CreateLeaderboardRequest
import com.dalvirel.baseframework.model.result.CreateLeaderboardResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put

/**
 * The settings a caller sees: in "global" scope the global ones and those of its organization, in "user" scope
 * its own user settings.
 */
fun BackendState.settingsOf(caller: Caller, scope: String): List<ActivitySettings> = activitySettings.values.filter {
    when (scope) {
        ActivitySettingsScope.USER.code -> it.scope == ActivitySettingsScope.USER.code && it.user.idOrNull == caller.personId
        else -> it.scope == ActivitySettingsScope.GLOBAL.code ||
            (it.scope == ActivitySettingsScope.ORG.code && it.organization == caller.organizationId)
    }
}.sortedBy { it.id }

fun BackendState.visibleSettings(caller: Caller) = settingsOf(caller, "global") + settingsOf(caller, ActivitySettingsScope.USER.code)

fun Routing.activitySettingsRoutes(state: BackendState) {
    fun decode(text: String) = backendJson.decodeFromString(ActivitySettings.serializer(), text)

    // Query: purpose, and activityId when the client asks for one activity type.
    get("/api/activitysettings/scope-{scope}/") {
        call.withCaller(state) { caller ->
            val purpose = call.request.queryParameters["purpose"]
            val activityId = call.request.queryParameters["activityId"]?.toIntOrNull()
            val results = state.settingsOf(caller, call.parameters["scope"]!!)
                .filter { (purpose == null || it.purpose == purpose) && (activityId == null || it.activityId == activityId) }
            call.respond(DataResponseWrapper(data = PaginationResponseWrapper(count = results.size, pageCount = 1, results = results)))
        }
    }
    get("/api/activitysettings/{id}/") {
        call.withCaller(state) { caller ->
            val settings = call.parameters["id"]?.toLongOrNull()?.let { id -> state.visibleSettings(caller).firstOrNull { it.id == id } }
            if (settings == null) call.respondError(HttpStatusCode.NotFound, "not_found", "No such activity settings")
            else call.respond(DataResponseWrapper(data = settings))
        }
    }
    post("/api/activitysettings/") {
        call.withCaller(state) {
            val settings = decode(call.receiveText()).apply { id = state.nextId() }
            state.activitySettings[settings.id!!] = settings
            call.respond(HttpStatusCode.Created, DataResponseWrapper(data = settings))
        }
    }
    // The id is in the body.
    put("/api/activitysettings/") {
        call.withCaller(state) { caller ->
            val settings = decode(call.receiveText())
            if (state.visibleSettings(caller).none { it.id == settings.id }) {
                call.respondError(HttpStatusCode.NotFound, "not_found", "No such activity settings")
                return@withCaller
            }
            state.activitySettings[settings.id!!] = settings
            call.respond(DataResponseWrapper(data = settings))
        }
    }
    delete("/api/activitysettings/{id}/") {
        call.withCaller(state) { caller ->
            val id = call.parameters["id"]?.toLongOrNull()
            if (state.visibleSettings(caller).none { it.id == id }) call.respondError(HttpStatusCode.NotFound, "not_found", "No such activity settings")
            else {
                state.activitySettings.remove(id)
                call.respond(HttpStatusCode.NoContent)
            }
        }
    }
    post("/api/leaderboards/") {
        call.withCaller(state) { caller ->
            val request = backendJson.decodeFromString(CreateLeaderboardRequest.serializer(), call.receiveText())
            val settings = state.visibleSettings(caller).firstOrNull { it.id == request.activitySettingsId.toLongOrNull() }
            if (settings == null) {
                call.respondError(HttpStatusCode.BadRequest, "validation_error", "No such activity settings", "activity_setting_id")
                return@withCaller
            }
            settings.hasLeaderboard = true
            call.respond(HttpStatusCode.Created, DataResponseWrapper(data = CreateLeaderboardResult(
                id = state.nextId(), activitySettingsId = settings.id!!, activitySettingsName = settings.name ?: "", isGlobal = settings.isGlobalScope(),
            )))
        }
    }
}
