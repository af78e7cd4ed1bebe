/*
 * Sends an update check request as a JSON POST to the backend and turns the HTTP outcome into an
 * ApiResult. The bearer token comes from the calling coroutine's context, so the caller decides
 * whether the request is authenticated. A success status decodes the body as UpdateCheckResponse.
 * A failure status is printed and then classified as a validation error, an unauthorized error or
 * a generic HTTP error, checked in that order. Any other exception except cancellation becomes an
 * Error through handleException, and Error and ValidationError results are logged before being
 * returned.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.request.UpdateCheckRequest
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import korlibs.io.net.http.Http

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import mu.KotlinLogging

private val log = KotlinLogging.logger("UpdateCheckApi")

class UpdateCheckApiImpl : GenericApi(), UpdateCheckApi {
    private val ENDPOINT = "api/v1/updates/check/"

    override suspend fun checkUpdates(request: UpdateCheckRequest): ApiResult<UpdateCheckResponse> {
        log.debug { "Sending update check request to backend: $request" }
        val method = HttpMethod.Post
        val endpoint = ENDPOINT
        val contentType: ContentType = ContentType.Application.Json
        val apiResult: ApiResult<UpdateCheckResponse> = try {
            // The endpoint is joined to the base URL with a slash of its own.
            val urlString = "${systemService.config.backendBaseUrl}/$endpoint"
            // The curl printout is only produced outside production.
            if (!systemService.isProduction()) printCurlCommand(
                method, null, null, request, urlString
            )

            // The token is present only when the coroutine context carries a
            // SessionTokenTypeContext element; with no element or a null token, no Authorization
            // header is sent.
            val sessionToken: String? = coroutineContext[SessionTokenTypeKey]?.let { sessionTokenTypeContext: SessionTokenTypeContext ->
                sessionTokenTypeContext.getToken()
            }
            val builder = HttpRequestBuilder().apply {
                url(urlString)
                contentType(contentType)
                this.method = method
                headers {
                    sessionToken?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                setBody<Any>(request)
            }
            val response = HttpStatement(builder, client).execute()
            if (response.status.isSuccess()) {
                ApiResult.Success(response.body<UpdateCheckResponse>())
            } else {
                // The full body is kept for the validation parse below, while only the truncated
                // copy goes into the printout and the HTTP exception.
                val responseBody = response.bodyAsText()
                // Shorten long bodies for the error printout
                var truncatedBody = responseBody.take(500)
                // For example, a 1200-character body becomes its first 500 characters followed by
                // "... [1200 chars total]".
                if (responseBody.length > 500) {
                    truncatedBody += "... [${responseBody.length} chars total]"
                }
                val message = """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $endpoint 
                    URL             :: $urlString
                    HEADERS         :: null
                    PARAMETERS      :: null
                    REQUEST BODY    :: $request
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                println(message)
                // A body that is not a ValidationErrorResponse is not an error here; it just falls
                // through to the status checks.
                val validationError: ValidationErrorResponse? = try {
                    Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                    null
                }
                // A validation_error body wins even on a 401, so the Unauthorized branch is
                // reached only when the body is not of that type.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("Exception while executing network request :: '${e.message}'")
            e.printStackTrace()
            ApiResult.Error(handleException(e))
        }
        when (apiResult) {
            is ApiResult.Error -> log.error(apiResult.exception) { "Error during update check API call" }
            is ApiResult.ValidationError -> log.error { "Validation error during update check API call: ${apiResult.errors}" }
            is ApiResult.Success -> when (apiResult.data) {
                // A Success carrying null data is returned as an Error with "No data found", so
                // callers never receive an empty success.
                null -> return ApiResult.Error(Exception("No data found"))
                else -> {}
            }
        }
        return apiResult
    }
}
