// Part of the backend stand-in (see BackendStandIn.kt): its in-memory store and who is calling.
package backend

import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.ValidationDetail
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.network.ValidationErrorResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** Who a token was handed to: the proctor, or a person signed in through the proctor's session. */
data class Caller(val personId: Long, val organizationId: Long?, val isProctor: Boolean)

/** A person as stored, with the organization it was created in. */
data class StoredPerson(val organizationId: Long?, val person: Person)

class BackendState(val data: BackendData) {
    private val ids = AtomicLong(1000)
    fun nextId(): Long = ids.incrementAndGet()

    val tokens = ConcurrentHashMap<String, Caller>()
    val persons = ConcurrentHashMap<Long, StoredPerson>()
    val activitySettings = ConcurrentHashMap<Long, ActivitySettings>()
    val activityResults = ConcurrentHashMap<Long, ActivityResult>()

    /** Hands out a new token for [caller]. */
    fun issueToken(caller: Caller): String = UUID.randomUUID().toString().also { tokens[it] = caller }

    fun proctor() = Caller(data.proctorId, data.organization.id, isProctor = true)
}

/** The caller whose token the request carries (`Authorization: Bearer ...`, as AuthHeaders sends it). */
fun ApplicationCall.caller(state: BackendState): Caller? =
    request.headers.getAll(HttpHeaders.Authorization).orEmpty()
        .mapNotNull { state.tokens[it.removePrefix("Bearer ").trim()] }
        .lastOrNull()

/** Answers 401 unless the request carries a token that was handed out; then runs [block] for its caller. */
suspend fun ApplicationCall.withCaller(state: BackendState, block: suspend (Caller) -> Unit) {
    val caller = caller(state)
    if (caller == null) respondError(HttpStatusCode.Unauthorized, "not_authenticated", "No valid token")
    else block(caller)
}

/** An error body as the client reads it (ValidationErrorResponse; type "validation_error" for refused input). */
suspend fun ApplicationCall.respondError(status: HttpStatusCode, type: String, detail: String, attr: String? = null) =
    respond(status, ValidationErrorResponse(type, listOf(ValidationDetail(type, detail, attr))))
