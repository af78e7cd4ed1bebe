// Stand-in for the backend that baseframework's API classes call (`${backendBaseUrl}/api/...`), which cannot be
// had here: a small in-memory Ktor server on 127.0.0.1. It serves only the endpoints those classes call, with the
// request and response shapes they send and decode (the project's own DTO classes). What the client creates is
// stored and can be read back; what the client only reads (organization, tags, devices) is what it was started with.
// Sign-in is a plain stand-in (the user and password it was started with); any licence endpoint always refuses.
package backend

import com.dalvirel.baseframework.smartsync.core.networkSerializersModule
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.routing.Routing
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

/** The JSON the client's HttpClient reads and writes (di/Modules_android.kt). */
val backendJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    serializersModule = networkSerializersModule
}

/**
 * Starts the stand-in on 127.0.0.1:[port] (0: a free port) with [data]. Each API area is one routing function in
 * its own file; a new area adds its file and a line to [routes].
 */
class BackendStandIn(data: BackendData, port: Int = 0) : AutoCloseable {
    val state = BackendState(data)

    /** Every API area served, in its own file. */
    private val routes: List<Routing.(BackendState) -> Unit> = listOf(
        { probeRoutes() },
        { authRoutes(it) },
        { organizationRoutes(it) },
        { personRoutes(it) },
        { tagRoutes(it) },
        { activitySettingsRoutes(it) },
        { activityResultRoutes(it) },
        { deviceRoutes(it) },
    )

    private val server: EmbeddedServer<*, *> = embeddedServer(CIO, port = port, host = "127.0.0.1") { module() }.start(wait = false)

    val port: Int = runBlocking { server.engine.resolvedConnectors().first().port }

    /** What Environment.LOCAL's overrideBaseUrl is set to. */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    private fun Application.module() {
        install(ContentNegotiation) { json(backendJson) }
        routing { routes.forEach { it(state) } }
    }

    override fun close() = server.stop(100, 1000)
}
