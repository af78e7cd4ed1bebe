// Part of the backend stand-in (see BackendStandIn.kt): the page the internet probe asks for, sign-in, the
// person token and the organization.
package backend

import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.head
import io.ktor.server.routing.post
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** What baseframework.probeUrl points at: any answer 200 means the network is up. */
fun Routing.probeRoutes() {
    head("/") { call.respond(HttpStatusCode.OK) }
    get("/") { call.respond(HttpStatusCode.OK, "backend stand-in") }
}

fun Routing.authRoutes(state: BackendState) {
    // Body {loginId, password, stationId}: only the user and password the stand-in was started with pass.
    post("/api/login/") {
        val body = backendJson.parseToJsonElement(call.receiveText()).jsonObject
        val data = state.data
        if (body["loginId"]?.jsonPrimitive?.content != data.user || body["password"]?.jsonPrimitive?.content != data.password) {
            call.respondError(HttpStatusCode.Unauthorized, "authentication_failed", "Invalid user or password")
            return@post
        }
        val session = UserSessionDTO(
            userId = data.proctorId,
            organizationId = data.organization.id,
            firstName = data.proctorFirstName,
            lastName = data.proctorLastName,
            access = state.issueToken(state.proctor()),
            refresh = state.issueToken(state.proctor()),
            role = UserSessionDTO.UserRole.ORGANIZATION_ADMIN,
            userName = data.user,
        )
        call.respond(DataResponseWrapper(data = session))
    }

    // A session for a stored person of the proctor's organization, asked for with the proctor's token. The client
    // also sends the token as a GET body, which the CIO engine does not read: the connection is closed after the
    // answer, so those bytes are not taken for the next request.
    get("/api/token/person/session/{id}/") {
        call.response.header(HttpHeaders.Connection, "close")
        call.withCaller(state) { caller ->
            val stored = call.parameters["id"]?.toLongOrNull()?.let { state.persons[it] }
            if (!caller.isProctor || stored == null || stored.organizationId != caller.organizationId) {
                call.respondError(HttpStatusCode.NotFound, "not_found", "No such person")
                return@withCaller
            }
            val person = stored.person
            val session = UserSessionDTO(
                userId = person.id,
                organizationId = stored.organizationId,
                firstName = person.firstName,
                lastName = person.lastName,
                access = state.issueToken(Caller(person.id!!, stored.organizationId, isProctor = false)),
                role = UserSessionDTO.UserRole.PERSON,
                userName = person.friendlyUsername,
            )
            call.respond(DataResponseWrapper(data = session))
        }
    }
}

fun Routing.organizationRoutes(state: BackendState) {
    get("/api/organizations/{id}/") {
        call.withCaller(state) { caller ->
            val id = call.parameters["id"]?.toLongOrNull()
            if (id == null || id != caller.organizationId) call.respondError(HttpStatusCode.NotFound, "not_found", "No such organization")
            else call.respond(DataResponseWrapper(data = state.data.organization))
        }
    }
}
