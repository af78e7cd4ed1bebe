/*
 * Fetches training plans from a backend over HTTP with a Ktor client: either a list narrowed by
 * platform and scope headers and an optional person, or a single plan by id. Each method builds
 * the URL from the configured base URL plus a relative endpoint, adds a bearer token taken from
 * the coroutine context when one exists, sends a GET, and maps the outcome to an ApiResult. A
 * non-success response is logged with its body cut to 500 characters. It then becomes a validation
 * error, an unauthorized error or an HTTP exception, checked in that order. A successful body is
 * decoded as an ApiGenericResponse wrapper, and its data field is what the caller receives.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.Platform
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.constant.TrainingPlanScope
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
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
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import korlibs.io.net.http.Http
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class TrainingPlanApiImpl : TrainingPlanApi() {
    override suspend fun getAll(
        screenSize: Platform,
        scope: TrainingPlanScope,
        personId: Long?
    ): ApiResult<List<TrainingPlan>> {
        val httpMethod = HttpMethod.Get
        // A null personId is left out of the query parameters.
        val params = mutableListOf<Pair<String, String>>()
        if (personId != null) {
            params.add("personId" to personId.toString())
        }
        // Screen size and scope travel as request headers carrying their code values, not as query
        // parameters.
        val requestHeaders = hashMapOf(
            "Content-Type" to ContentType.Application.Json.toString(),
            "screenSize" to screenSize.code,
            "scope" to scope.code
        )
        val endpoint = "api/training_plans/"
        val requestContentType = ContentType.Application.Json
        val result: ApiResult<ApiGenericResponse<List<TrainingPlan>>> = try {
            // The endpoint is appended after a single slash, so a base of host/v1 gives
            // host/v1/api/training_plans/.
            val requestUrl = systemService.config.backendBaseUrl + "/" + endpoint
            if (!systemService.isProduction()) {
                printCurlCommand(httpMethod, params, requestHeaders, null, requestUrl)
            }
            // The token is read from the SessionTokenTypeKey element of the calling coroutine's
            // context. When that element is absent, or getToken yields null, no Authorization
            // header is sent.
            val sessionTokenTypeContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]
            val token = if (sessionTokenTypeContext != null) sessionTokenTypeContext.getToken() else null
            val response = client.request {
                url(requestUrl)
                contentType(requestContentType)
                method = httpMethod
                // Each collected pair becomes a query parameter. With personId 42 the request
                // carries personId=42, and with null it carries none.
                params.forEach { (key, value) ->
                    parameter(key, value)
                }
                headers {
                    requestHeaders.forEach { (key, value) -> append(key, value) }
                    token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                // The GET is sent with EmptyContent as its body.
                setBody<Any>(EmptyContent)
            }
            // isSuccess accepts any 2xx status. Only those responses are decoded into the generic
            // wrapper type.
            if (response.status.isSuccess()) {
                ApiResult.Success(response.body<ApiGenericResponse<List<TrainingPlan>>>())
            } else {
                val responseBody = response.bodyAsText()
                // Long bodies are shortened for the log output
                var truncatedBody = responseBody.take(500)
                // For example, a 1200-character body is logged as its first 500 characters
                // followed by "... [1200 chars total]". A body of exactly 500 characters is kept
                // whole.
                if (responseBody.length > 500) {
                    truncatedBody = truncatedBody + "... [" + responseBody.length + " chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${httpMethod.value} $endpoint 
                    URL             :: $requestUrl
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: $params
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )
                // A body that is not a ValidationErrorResponse only prints a stack trace and
                // leaves this null, so the checks below fall through to the status-based branches.
                var validationError: ValidationErrorResponse? = null
                try {
                    validationError = Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                }
                // A payload whose type is validation_error wins even when the status is 401,
                // because it is tested first.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    // A 401 without a validation payload becomes an UnauthorizedException tagged
                    // SessionType.UNAUTHORIZED.
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    // Every other failure keeps the numeric status and the truncated body, not the
                    // full text.
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation still propagates instead of
            // becoming an error result. This catch must stay ahead of the generic Exception catch.
            throw e
        } catch (e: Exception) {
            println("Exception while executing network request :: '" + e.message + "'")
            e.printStackTrace()
            // Any other exception, such as a connection or decoding failure, is logged and passed
            // to handleException to build the error value.
            ApiResult.Error(handleException(e))
        }
        // The lambda unwraps the data field of the decoded wrapper, so callers receive the list
        // itself.
        return result.convert { it.data }
    }

    /**
     * This follows the same request and error flow as getAll, but the plan id sits in the path and
     * there are no query parameters and no screen size or scope headers.
     */
    override suspend fun get(
        trainingPlanId: Int
    ): ApiResult<TrainingPlan> {
        val httpMethod = HttpMethod.Get
        // For example, id 7 gives the endpoint api/training_plans/7/.
        val endpoint = "api/training_plans/$trainingPlanId/"
        val requestHeaders: Map<String, String> = hashMapOf(
            "Content-Type" to ContentType.Application.Json.toString()
        )
        val requestContentType = ContentType.Application.Json
        val result: ApiResult<ApiGenericResponse<TrainingPlan>> = try {
            val requestUrl = systemService.config.backendBaseUrl + "/" + endpoint
            if (!systemService.isProduction()) {
                // No query parameters are passed, so the curl output shows only the headers and
                // the URL.
                printCurlCommand(httpMethod, null, requestHeaders, null, requestUrl)
            }
            val sessionTokenTypeContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]
            val token = if (sessionTokenTypeContext != null) sessionTokenTypeContext.getToken() else null
            val response = client.request {
                url(requestUrl)
                contentType(requestContentType)
                method = httpMethod
                headers {
                    requestHeaders.forEach { (key, value) -> append(key, value) }
                    token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                setBody<Any>(EmptyContent)
            }
            if (response.status.isSuccess()) {
                ApiResult.Success(response.body<ApiGenericResponse<TrainingPlan>>())
            } else {
                val responseBody = response.bodyAsText()
                // Long bodies are shortened for the log output
                var truncatedBody = responseBody.take(500)
                if (responseBody.length > 500) {
                    truncatedBody = truncatedBody + "... [" + responseBody.length + " chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${httpMethod.value} $endpoint 
                    URL             :: $requestUrl
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )
                var validationError: ValidationErrorResponse? = null
                try {
                    validationError = Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                }
                // This uses the same classification order as getAll: a validation payload first,
                // then 401, then a generic HTTP error.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown here as well, before the generic catch can turn it into an
            // ApiResult.Error.
            throw e
        } catch (e: Exception) {
            println("Exception while executing network request :: '" + e.message + "'")
            e.printStackTrace()
            ApiResult.Error(handleException(e))
        }
        // Only the data field of the decoded wrapper reaches the caller as the single plan.
        return result.convert { it.data }
    }
}
