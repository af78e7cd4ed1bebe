/*
 * Asks the backend whether a named screen may be shown on this station, using one GET request
 * through the shared HTTP client. The URL joins the configured base URL, the screen name and the
 * station UUID, and a bearer token is added when the calling coroutine carries one. A successful
 * body is decoded as a data wrapper and then unwrapped. Failed responses become a validation
 * error, an unauthorized error or an HTTP exception, and any thrown exception becomes
 * ApiResult.Error.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.model.screen.IsScreenAllowedDTO
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey
import com.dalvirel.baseframework.util.getStationUUID
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import korlibs.io.net.http.Http
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class ScreenApiImpl : ScreenApi() {
    /**
     * Read once when the instance is built, so every call from this instance sends the same
     * station id.
     */
    val deviceUuid = getStationUUID()
    override suspend fun isScreenAllowed(name: String): ApiResult<IsScreenAllowedDTO> {
        return try {
            val urlPath = "api/screens/is-screen-allowed/?name=$name&station_id=${deviceUuid}"
            val requestMethod = HttpMethod.Get
            val requestHeaders = hashMapOf(
                "Content-Type" to ContentType.Application.Json.toString(),
            )
            val requestContentType = ContentType.Application.Json
            val result: ApiResult<DataResponseWrapper<IsScreenAllowedDTO>> = try {
                // The relative path is joined with a single "/", so a base URL of "B" gives
                // "B/api/screens/is-screen-allowed/?name=...".
                val fullUrl = systemService.config.backendBaseUrl + "/" + urlPath
                // The curl command is printed only outside production.
                if (!systemService.isProduction()) {
                    printCurlCommand(requestMethod, null, requestHeaders, null, fullUrl)
                }
                // The token comes from the caller's coroutine context; if no
                // SessionTokenTypeContext is present, no Authorization header is sent.
                val tokenContext = coroutineContext[SessionTokenTypeKey] as SessionTokenTypeContext?
                val token = tokenContext?.let { it.getToken() }
                // A GET carries no payload, so EmptyContent is set as the body even though the
                // JSON content type is still declared.
                val requestBody: Any = EmptyContent
                val response = client.request {
                    url(fullUrl)
                    contentType(requestContentType)
                    this.method = requestMethod
                    headers {
                        requestHeaders.forEach { (key, value) -> append(key, value) }
                        if (token != null) {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                    setBody(requestBody)
                }
                // Only 2xx statuses are decoded as data; every other status falls into the error
                // mapping below.
                if (response.status.isSuccess()) {
                    ApiResult.Success(response.body<DataResponseWrapper<IsScreenAllowedDTO>>())
                } else {
                    val responseBody = response.bodyAsText()
                    // Shortened body for logging and the error message
                    var truncatedBody = responseBody.take(500)
                    // For example, a 1200-character body keeps its first 500 characters followed
                    // by "... [1200 chars total]".
                    if (responseBody.length > 500) {
                        truncatedBody = truncatedBody + "... [${responseBody.length} chars total]"
                    }
                    println(
                        """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${requestMethod.value} $urlPath 
                    URL             :: $fullUrl
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                    )
                    // The full, untruncated body is parsed here; a body that is not JSON or has a
                    // different shape throws SerializationException and yields null.
                    val validationError = try {
                        Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                    } catch (e: SerializationException) {
                        e.printStackTrace()
                        null
                    }
                    // The validation check runs first, so a 401 whose body has type
                    // "validation_error" returns ValidationError, not Unauthorized.
                    if (validationError != null && validationError.type == "validation_error") {
                        ApiResult.ValidationError(validationError.details)
                    } else if (response.status == HttpStatusCode.Unauthorized) {
                        ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                    } else {
                        // The remaining failures carry the numeric status and the truncated body.
                        ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                    }
                }
            } catch (e: Exception) {
                println("Exception while executing network request :: '${e.message}'")
                e.printStackTrace()
                // Network, timeout and body-decoding exceptions from the block above are mapped by
                // handleException.
                ApiResult.Error(handleException(e))
            }
            // This converts the wrapped result to the DTO result type, and anything it throws is
            // caught by the outer handler and returned as the raw exception.
            result.unwrapData()
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(e)
        }
    }
}
