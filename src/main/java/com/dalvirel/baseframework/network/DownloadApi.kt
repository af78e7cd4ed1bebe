/*
 * Downloads a URL by HTTP GET with one Ktor client, either streaming the body to a suspend
 * callback or returning it as a byte array. download sends SCHEDULED first, then STARTED with the
 * Content-Length, one DOWNLOADING event per chunk of up to 1 MB, and FINISHED. A status outside
 * 200..299 or a non-cancellation exception ends it with an ERROR event instead. downloadSync reads
 * the same chunks into a growing buffer and throws on failure rather than reporting it.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.util.DynamicByteArray

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readRemaining

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.io.readByteArray

class DownloadApi {
    companion object {
        /**
         * Caps each readRemaining call, so a 2.5 MB body arriving in full yields chunks of
         * 1,048,576, 1,048,576 and 524,288 bytes.
         */
        const val DEFAULT_BUFFER_SIZE: Long = 1024 * 1024 // 1 MB buffer size
    }

    /**
     * Created once per DownloadApi and shared by both download methods.
     */
    private val httpClient: HttpClient = HttpClient {
        install(HttpTimeout) {
            // 5 minutes (300,000 ms) request timeout
            requestTimeoutMillis = 300_000
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun download(url: String, callback: (suspend (DownloadStatus) -> Unit)? = null) {
        // Sent before the try block, so an exception thrown by the callback here reaches the
        // caller instead of becoming an ERROR event.
        callback?.invoke(DownloadStatus(resource = url, state = DownloadStatusState.SCHEDULED))
        try {

            val statement = httpClient.prepareRequest {
                url(url)
                method = HttpMethod.Get
            }

            // The block form keeps the response open for streaming until the lambda returns.
            statement.execute { httpResponse: HttpResponse ->
                if (!httpResponse.status.isSuccess()) {
                    // Notify about error with HTTP status code
                    callback?.invoke(
                        DownloadStatus(
                            resource = url,
                            state = DownloadStatusState.ERROR,
                            httpStatusCode = httpResponse.status.value
                        )
                    )
                    // Leaves only the execute block: no STARTED or FINISHED follows, and download
                    // returns normally.
                    return@execute
                }

                // Get the response body as a ByteReadChannel for chunked reading
                val channel: ByteReadChannel = httpResponse.bodyAsChannel()

                // Retrieve the Content-Length header to track total file size if available
                val contentLength = httpResponse.contentLength() ?: -1L
                // A totalBytes of -1 means the server gave no length, so receivers cannot compute
                // a percentage.
                callback?.invoke(
                    DownloadStatus(
                        resource = url,
                        totalBytes = contentLength,
                        state = DownloadStatusState.STARTED
                    )
                )

                // Process the download in chunks
                while (!channel.isClosedForRead) {
                    // Suspends until 1 MB is buffered or the channel closes; the callback runs
                    // inline, so a slow callback slows reading.
                    val chunk = channel.readRemaining(DEFAULT_BUFFER_SIZE) // 1 MB chunk
                    callback?.invoke(
                        DownloadStatus(
                            resource = url,
                            chunk = chunk.readByteArray(),
                            totalBytes = contentLength,
                            state = DownloadStatusState.DOWNLOADING
                        )
                    )
                }

                // Notify when download is finished
                callback?.invoke(
                    DownloadStatus(
                        resource = url,
                        totalBytes = contentLength,
                        state = DownloadStatusState.FINISHED
                    )
                )
            }

        } catch (e: CancellationException) {
            // CancellationException is an Exception, so without this rethrow cancellation would be
            // swallowed and reported as ERROR.
            throw e
        } catch (e: Exception) {
            // Handle any exceptions and notify
            println("Error occurred during download: ${e.message}")
            // Any other exception lands here, including a thrown callback, and
            // is reported as ERROR with a null httpStatusCode.
            callback?.invoke(
                DownloadStatus(
                    resource = url,
                    state = DownloadStatusState.ERROR,
                )
            )
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun downloadSync(url: String): ByteArray {
        val statement = httpClient.prepareRequest {
            url(url)
            method = HttpMethod.Get
        }

        // No try/catch here, so network errors propagate to the caller.
        val response = statement.execute()
        if (!response.status.isSuccess()) {
            throw IllegalStateException("Download failed with HTTP status ${response.status.value}")
        }
        val byteReadChannel = response.body<ByteReadChannel>()

        val dynamicByteArray = DynamicByteArray()

        while (!byteReadChannel.isClosedForRead) {
            // Read in 1 MB chunks (1024 * 1024 bytes)
            val chunk = byteReadChannel.readRemaining(1024 * 1024)
            // Each chunk is appended in order, so the result matches the body byte for byte.
            dynamicByteArray.write(chunk.readByteArray())
        }

        return dynamicByteArray.toByteArray()
    }
}
