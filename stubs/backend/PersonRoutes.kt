// Part of the backend stand-in (see BackendStandIn.kt): the persons of the caller's organization.
package backend

import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put

fun Routing.personRoutes(state: BackendState) {
    fun ofOrganization(caller: Caller) = state.persons.values.filter { it.organizationId == caller.organizationId }
    // A user name is a sign-in name: two persons may not share one.
    fun usernameTaken(person: Person) = state.persons.values.any { it.person.friendlyUsername == person.friendlyUsername && it.person.id != person.id }

    get("/api/persons/") {
        call.withCaller(state) { caller ->
            val results = ofOrganization(caller).map { it.person }.sortedBy { it.id }
            call.respond(DataResponseWrapper(data = PaginationResponseWrapper(count = results.size, pageCount = 1, results = results)))
        }
    }
    get("/api/persons/{id}/") {
        call.withCaller(state) { caller ->
            val stored = call.parameters["id"]?.toLongOrNull()?.let { state.persons[it] }
            if (stored == null || stored.organizationId != caller.organizationId) call.respondError(HttpStatusCode.NotFound, "not_found", "No such person")
            else call.respond(DataResponseWrapper(data = stored.person))
        }
    }
    post("/api/persons/") {
        call.withCaller(state) { caller ->
            val person = backendJson.decodeFromString(Person.serializer(), call.receiveText()).copy(id = null)
            if (usernameTaken(person)) {
                call.respondError(HttpStatusCode.BadRequest, "validation_error", "A person with this username already exists", "friendlyUsername")
                return@withCaller
            }
            val created = person.copy(id = state.nextId())
            state.persons[created.id!!] = StoredPerson(caller.organizationId, created)
            call.respond(HttpStatusCode.Created, DataResponseWrapper(data = created))
        }
    }
    put("/api/persons/{id}/") {
        call.withCaller(state) { caller ->
            val id = call.parameters["id"]?.toLongOrNull()
            val stored = id?.let { state.persons[it] }
            val person = backendJson.decodeFromString(Person.serializer(), call.receiveText()).copy(id = id)
            when {
                stored == null || stored.organizationId != caller.organizationId -> call.respondError(HttpStatusCode.NotFound, "not_found", "No such person")
                usernameTaken(person) -> call.respondError(HttpStatusCode.BadRequest, "validation_error", "A person with this username already exists", "friendlyUsername")
                else -> {
                    state.persons[id] = stored.copy(person = person)
                    call.respond(DataResponseWrapper(data = person))
                }
            }
        }
    }
}
