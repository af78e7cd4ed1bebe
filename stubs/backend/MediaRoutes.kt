// Part of the backend stand-in (see BackendStandIn.kt): the asset store and the media host. An asset upload asks
// api/S3assets/ for a presigned form and posts the file with it to the stand-in's S3 (/s3/), which keeps the bytes
// and serves them back at the asset's URL. The media host serves the tutorial videos' metadata and the videos it was
// started with, and the APKs of the update check (UpdateRoutes.kt), under /media/.
package backend

import com.dalvirel.baseframework.model.PresignedUrl
import com.dalvirel.baseframework.model.PresignedUrlDTO
import com.dalvirel.baseframework.model.PresignedUrlFields
import com.dalvirel.baseframework.model.TutorialVideo
import com.dalvirel.baseframework.model.TutorialVideoType
import com.dalvirel.baseframework.model.VideoInfo
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.network.S3Asset
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.contentType
import io.ktor.server.request.path
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.builtins.ListSerializer

/** A tutorial video on the media host: [bytes] of [activityTypeId]'s [type] video, at [version]. */
class TutorialVideoFile(val activityTypeId: Int, val type: TutorialVideoType, val version: Int, val bytes: ByteArray) {
    val path get() = "/media/videos/$activityTypeId/${type.name.lowercase()}/$version.mp4"
}

/** The files served, by path (the media host's and those uploaded to S3), and the upload forms handed out (key to policy). */
class MediaState(data: BackendData) {
    val files = ConcurrentHashMap<String, ByteArray>()
    val uploads = ConcurrentHashMap<String, String>()

    init {
        data.tutorialVideos.forEach { files[it.path] = it.bytes }
        data.apks.forEach { files[it.path] = it.bytes }
    }
}

private val mediaStates = ConcurrentHashMap<BackendState, MediaState>()

val BackendState.media: MediaState get() = mediaStates.computeIfAbsent(this) { MediaState(data) }

/** This stand-in's address as the client reached it. */
val ApplicationCall.baseUrl get() = "http://${request.headers[HttpHeaders.Host]}"

/** The parts of a multipart/form-data body, by name, as bytes. */
suspend fun ApplicationCall.formParts(): Map<String, ByteArray> {
    val boundary = "--" + request.contentType().parameter("boundary")
    val body = String(receive<ByteArray>(), Charsets.ISO_8859_1)
    return body.split(boundary).drop(1).dropLast(1).associate { part ->
        val headers = part.substringBefore("\r\n\r\n")
        Regex("name=\"?([^\";\r\n]+)").find(headers)!!.groupValues[1] to
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }
}

fun Routing.mediaRoutes(state: BackendState) {
    val media = state.media

    // A presigned form for one file: posted to /s3/ with the key and policy given here.
    post("/api/S3assets/") {
        call.withCaller(state) {
            val request = backendJson.decodeFromString(PresignedUrlDTO.serializer(), call.receiveText())
            val key = "assets/${request.organizationId}/${request.name}"
            val policy = UUID.randomUUID().toString()
            media.uploads[key] = policy
            val fields = PresignedUrlFields(acl = "public-read", contentType = "application/octet-stream", key = key,
                awsAccessKeyId = "stand-in", policy = policy, signature = "stand-in")
            call.respond(HttpStatusCode.Created, DataResponseWrapper(data = S3Asset(state.nextId(), PresignedUrl("${call.baseUrl}/s3/", fields))))
        }
    }
    post("/s3/") {
        val parts = call.formParts()
        val (key, file) = parts["key"]?.decodeToString() to parts["file"]
        // Each form is good for one upload of its key.
        if (key == null || file == null || !media.uploads.remove(key, parts["policy"]?.decodeToString())) {
            call.respondError(HttpStatusCode.Forbidden, "access_denied", "No upload form for this key")
            return@post
        }
        media.files["/s3/$key"] = file
        call.respond(HttpStatusCode.NoContent)
    }
    for (prefix in listOf("/s3/", "/media/")) get("$prefix{path...}") {
        val bytes = media.files[call.request.path()]
        if (bytes == null) call.respondError(HttpStatusCode.NotFound, "not_found", "No such file")
        else call.respondBytes(bytes, ContentType.Application.OctetStream)
    }
    // The tutorial videos' metadata (production and staging name), one entry per activity type.
    for (path in listOf("/metadata-v3", "/metadata-staging-v3")) get(path) {
        val videos = state.data.tutorialVideos.groupBy { it.activityTypeId }.map { (activity, files) ->
            fun info(type: TutorialVideoType) = files.firstOrNull { it.type == type }
                ?.let { VideoInfo("${call.baseUrl}${it.path}", it.version, it.bytes.size.toLong()) }
            TutorialVideo(activity, info(TutorialVideoType.INTRO), info(TutorialVideoType.TUTORIAL))
        }
        call.respondText(backendJson.encodeToString(ListSerializer(TutorialVideo.serializer()), videos), ContentType.Application.Json)
    }
}
