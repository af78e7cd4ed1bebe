// Part of the backend stand-in (see BackendStandIn.kt): the update check, answered from the APKs it was started with
// (served by the media host, MediaRoutes.kt), and the screens each station may show.
package backend

import com.dalvirel.baseframework.model.ApplicationUpdate
import com.dalvirel.baseframework.model.request.UpdateCheckRequest
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.screen.IsScreenAllowedDTO
import com.dalvirel.baseframework.network.UpdateCheckResponse
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import java.security.MessageDigest

/** A release of [packageName] the update check offers: the APK's [bytes]. */
class ApkRelease(val packageName: String, val versionCode: Long, val versionName: String, val bytes: ByteArray, val releaseNotes: String? = null) {
    val path get() = "/media/apks/$packageName-$versionCode.apk"
    val sha256: String get() = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}

fun Routing.updateRoutes(state: BackendState) {
    // For each installed app that has a release: the latest one, needed when newer than what is installed.
    post("/api/v1/updates/check/") {
        val request = backendJson.decodeFromString(UpdateCheckRequest.serializer(), call.receiveText())
        val updates = request.installedApps.mapNotNull { app ->
            state.data.apks.filter { it.packageName == app.packageName }.maxByOrNull { it.versionCode }?.let {
                ApplicationUpdate(it.packageName, "${call.baseUrl}${it.path}", it.versionCode, it.versionName, it.sha256,
                    it.bytes.size.toLong(), it.releaseNotes, updateNeeded = it.versionCode > app.versionCode)
            }
        }
        call.respond(UpdateCheckResponse(updates))
    }
}

fun Routing.screenRoutes(state: BackendState) {
    // Query: name, station_id. A station the stand-in does not know may show nothing.
    get("/api/screens/is-screen-allowed/") {
        val name = call.request.queryParameters["name"]
        val stationId = call.request.queryParameters["station_id"]
        if (state.data.devices.none { it.stationId == stationId }) call.respondError(HttpStatusCode.NotFound, "not_found", "No such device")
        else call.respond(DataResponseWrapper(data = IsScreenAllowedDTO(name in state.data.screens[stationId].orEmpty())))
    }
}
