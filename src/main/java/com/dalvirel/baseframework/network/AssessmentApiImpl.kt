/*
 * Fetches the list of assessments from the backend with an authenticated GET request and turns
 * every outcome into an ApiResult. The request is built by hand from the configured base URL, a
 * JSON content type and an optional bearer token taken from the calling coroutine's context. A
 * successful response is decoded into a DataResponseWrapper and then unwrapped into the list. A
 * failing response is logged and mapped to a validation error, an unauthorized error or a generic
 * HTTP error. Any other exception, except cancellation, goes through handleException.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeKey


import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.reflect.typeInfo

import korlibs.io.net.http.Http

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Implementation of the Assessment API.
 */
class AssessmentApiImpl : AssessmentApi() {
    /**
     * The whole response is first held as an ApiResult of the wrapper, and unwrapData on the last
     * line turns it into the result for the list.
     */
    override suspend fun getAssessments(): ApiResult<List<Assessment>> {
        val method = HttpMethod.Get
        val endpoint = "api/assessments/"
        // This map is both sent as headers and printed in the curl command and error log, so it
        // holds only non-secret headers; the token is appended separately.
        val requestHeaders = hashMapOf("Content-Type" to ContentType.Application.Json.toString())
        val requestContentType = ContentType.Application.Json
        val result: ApiResult<DataResponseWrapper<List<Assessment>>> = try {
            val url = systemService.config.backendBaseUrl + "/api/assessments/"
            if (!systemService.isProduction()) {
                printCurlCommand(method, null, requestHeaders, null, url)
            }
            // The token comes from a coroutine context element, so callers choose per call whether
            // the request is authenticated; with no element, no Authorization header is sent.
            val tokenContext = coroutineContext[SessionTokenTypeKey]
            val token: String? = if (tokenContext != null) tokenContext.getToken() else null

            val builder = HttpRequestBuilder().apply {
                url(url)
                contentType(requestContentType)
                this.method = method
                headers {
                    requestHeaders.forEach { (key, value) -> append(key, value) }
                    token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                setBody(EmptyContent)
            }
            val response = HttpStatement(builder, client).execute()

            if (response.status.isSuccess()) {
                // A null body fails the non-null cast, and the outer catch then turns it into an
                // Error result.
                val wrapper = response.call.bodyNullable(typeInfo<DataResponseWrapper<List<Assessment>>>())
                    as DataResponseWrapper<List<Assessment>>
                ApiResult.Success(wrapper)
            } else {
                val responseText = response.bodyAsText()
                // Only the first 500 characters are kept; for example, a 1200-character body
                // becomes its first 500 characters followed by "... [1200 chars total]".
                var truncatedText = responseText.take(500)
                if (responseText.length > 500) {
                    truncatedText = truncatedText + "... [" + responseText.length + " chars total]"
                }
                val errorLog = """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $endpoint 
                    URL             :: $url
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                println(errorLog)

                // If the body is not a ValidationErrorResponse, decoding fails and the error is
                // only printed, leaving this null so the status checks below decide the result.
                var validationError: ValidationErrorResponse? = null
                try {
                    validationError = Json.decodeFromString(ValidationErrorResponse.serializer(), responseText)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                }

                // Order matters here: a body typed "validation_error" wins even on a 401, then 401
                // maps to UNAUTHORIZED, and any other status becomes an HttpException with the
                // code and truncated text.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedText))
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of reporting the
            // cancellation as a failed request.
            if (e is CancellationException) throw e
            println("Exception while executing network request :: '${e.message}'")
            e.printStackTrace()
            ApiResult.Error(handleException(e))
        }
        return result.unwrapData()
    }
}
