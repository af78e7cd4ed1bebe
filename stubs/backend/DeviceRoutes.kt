// Part of the backend stand-in (see BackendStandIn.kt): the stations' devices it was started with, and their
// licences, which are always refused: no licence is ever valid here.
package backend

import com.dalvirel.baseframework.model.result.DataResponseWrapper
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get

fun Routing.deviceRoutes(state: BackendState) {
    // The client asks for its device by station id, before anyone signs in (no token).
    get("/api/Devices/byStationId/{stationId}/") {
        val device = state.data.devices.firstOrNull { it.stationId == call.parameters["stationId"] }
        if (device == null) call.respondError(HttpStatusCode.NotFound, "not_found", "No such device")
        else call.respond(DataResponseWrapper(data = device))
    }
    get("/api/Devices/byStationId/{stationId}/licenses/") {
        call.respondError(HttpStatusCode.Forbidden, "license_invalid", "No valid licence")
    }
}
