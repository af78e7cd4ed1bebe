// Part of the backend stand-in (see BackendStandIn.kt): the tags it was started with.
package backend

import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get

fun Routing.tagRoutes(state: BackendState) {
    val data = state.data
    val all = data.personTags + data.evaluationTags + data.customTags
    fun find(tags: List<Tag>, id: Long): Tag? = tags.firstNotNullOfOrNull { if (it.id == id) it else find(it.children, id) }

    get("/api/tags/") { call.withCaller(state) { call.respond(DataResponseWrapper(data = all)) } }
    get("/api/tags/available/person/") { call.withCaller(state) { call.respond(DataResponseWrapper(data = data.personTags)) } }
    get("/api/tags/available/evaluation/") { call.withCaller(state) { call.respond(DataResponseWrapper(data = data.evaluationTags)) } }
    get("/api/tags/available/custom/") { call.withCaller(state) { call.respond(DataResponseWrapper(data = data.customTags)) } }
    get("/api/tags/{id}/") {
        call.withCaller(state) {
            val tag = call.parameters["id"]?.toLongOrNull()?.let { find(all, it) }
            if (tag == null) call.respondError(HttpStatusCode.NotFound, "not_found", "No such tag")
            else call.respond(DataResponseWrapper(data = tag))
        }
    }
}
