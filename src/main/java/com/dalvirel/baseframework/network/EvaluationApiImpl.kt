/*
 * Sends evaluation requests to the backend through the shared Ktor client and reads the base URL
 * and production flag from systemService. Each method builds a JSON request and logs a curl
 * command outside production. It adds a bearer token only when the coroutine context holds a
 * SessionTokenTypeKey element. A 2xx body is decoded as a DataResponseWrapper and then unwrapped
 * with unwrapData. Other statuses become ValidationError, Unauthorized or HttpException results,
 * and thrown exceptions other than cancellation become ApiResult.Error.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeKey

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

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Both methods repeat the same request, logging and error-mapping steps and differ only in method,
 * body and response type.
 */
class EvaluationApiImpl : EvaluationApi() {
    /**
     * Returns the list of evaluations, optionally for the given person
     */
    override suspend fun getEvaluations(personId: Long?): ApiResult<PaginationResponseWrapper<List<Evaluation>>> {
        // The outer try also covers unwrapData, so a failure while unwrapping still yields
        // ApiResult.Error instead of throwing.
        return try {
            val headerMap = hashMapOf("Content-Type" to ContentType.Application.Json.toString())
            // The person filter travels as a request header, not a query parameter; a null
            // personId sends no filter header.
            if (personId != null) {
                headerMap["personId"] = personId.toString()
            }
            val method = HttpMethod.Get
            // The path is only printed in the error log; the request URL repeats the same segment
            // separately.
            val path = "api/evaluations/"
            val jsonType = ContentType.Application.Json
            val result: ApiResult<DataResponseWrapper<PaginationResponseWrapper<List<Evaluation>>>> = try {
                val requestUrl = systemService.config.backendBaseUrl + "/api/evaluations/"
                if (!systemService.isProduction()) {
                    printCurlCommand(method, null, headerMap, null, requestUrl)
                }
                // The session token is only attached when a token type is set on the coroutine context
                val token: String? = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }
                // A GET carries no payload, so the empty body stands in while the JSON content
                // type is still set.
                val requestBody: Any = EmptyContent
                val response = client.request {
                    url(requestUrl)
                    contentType(jsonType)
                    this.method = method
                    headers {
                        headerMap.forEach { (key, value) -> append(key, value) }
                        token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                    }
                    setBody(requestBody)
                }
                // isSuccess accepts any 2xx status; everything else takes the error branch.
                if (response.status.isSuccess()) {
                    ApiResult.Success(response.body<DataResponseWrapper<PaginationResponseWrapper<List<Evaluation>>>>())
                } else {
                    val responseText = response.bodyAsText()
                    // The error text is capped, so a 1200-character body logs its first 500
                    // characters followed by "... [1200 chars total]".
                    var preview = responseText.take(500)
                    if (responseText.length > 500) {
                        preview = preview + "... [" + responseText.length + " chars total]"
                    }
                    val message = """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $requestUrl
                    HEADERS         :: $headerMap
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $preview
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                    println(message)
                    // Decoding fails with SerializationException for non-JSON bodies or bodies
                    // that do not fit ValidationErrorResponse, which yields null and falls through
                    // to the status checks.
                    val validationError: ValidationErrorResponse? = try {
                        Json.decodeFromString<ValidationErrorResponse>(responseText)
                    } catch (e: SerializationException) {
                        e.printStackTrace()
                        null
                    }
                    // The validation check runs before the status check, so a 401 whose body has
                    // type "validation_error" becomes a ValidationError rather than Unauthorized.
                    if (validationError != null && validationError.type == "validation_error") {
                        ApiResult.ValidationError(validationError.details)
                    } else if (response.status == HttpStatusCode.Unauthorized) {
                        ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                    } else {
                        // Any remaining non-2xx status keeps its numeric code and the truncated
                        // preview, not the full body.
                        ApiResult.Error(Http.HttpException(response.status.value, preview))
                    }
                }
            } catch (e: CancellationException) {
                // CancellationException is a subclass of Exception, so it must be caught and
                // rethrown first or the generic handler below would swallow coroutine
                // cancellation.
                throw e
            } catch (e: Exception) {
                println("Exception while executing network request :: '${e.message}'")
                e.printStackTrace()
                // Transport and decoding failures are mapped by handleException rather than
                // wrapped directly.
                ApiResult.Error(handleException(e))
            }
            // Turns the wrapper-typed result into a result over the wrapped pagination data.
            result.unwrapData()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only failures outside the inner try reach here, and they are wrapped unchanged,
            // without handleException.
            e.printStackTrace()
            ApiResult.Error(e)
        }
    }

    /**
     * Save Evaluation
     */
    override suspend fun saveEvaluation(
        createEvaluationDTO: CreateEvaluationDTO?
    ): ApiResult<Evaluation> {
        val method = HttpMethod.Post
        val headerMap = hashMapOf("Content-Type" to ContentType.Application.Json.toString())
        val jsonType = ContentType.Application.Json
        val path = "api/evaluations/"
        // Unlike getEvaluations there is no outer try, so an exception from unwrapData propagates
        // to the caller.
        val result: ApiResult<DataResponseWrapper<Evaluation>> = try {
            val requestUrl = systemService.config.backendBaseUrl + "/api/evaluations/"
            if (!systemService.isProduction()) {
                // The DTO is passed so the logged curl command includes the request body.
                printCurlCommand(method, null, headerMap, createEvaluationDTO, requestUrl)
            }
            // The session token is only attached when a token type is set on the coroutine context
            val token: String? = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }
            // A null DTO still sends a POST, with an empty body under a JSON content type.
            val requestBody: Any = createEvaluationDTO ?: EmptyContent
            val response = client.request {
                url(requestUrl)
                contentType(jsonType)
                this.method = method
                headers {
                    headerMap.forEach { (key, value) -> append(key, value) }
                    token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                setBody(requestBody)
            }
            if (response.status.isSuccess()) {
                // A successful response is decoded into a wrapper around a single Evaluation.
                ApiResult.Success(response.body<DataResponseWrapper<Evaluation>>())
            } else {
                val responseText = response.bodyAsText()
                var preview = responseText.take(500)
                if (responseText.length > 500) {
                    preview = preview + "... [" + responseText.length + " chars total]"
                }
                // The logged request body is the DTO's string form, or null when none was given.
                val message = """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $requestUrl
                    HEADERS         :: $headerMap
                    PARAMETERS      :: null
                    REQUEST BODY    :: $createEvaluationDTO
                    RESPONSE BODY   :: $preview
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                println(message)
                val validationError: ValidationErrorResponse? = try {
                    Json.decodeFromString<ValidationErrorResponse>(responseText)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                    null
                }
                // This uses the same precedence as the list call: validation details win over the
                // Unauthorized mapping.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    ApiResult.Error(Http.HttpException(response.status.value, preview))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("Exception while executing network request :: '${e.message}'")
            e.printStackTrace()
            ApiResult.Error(handleException(e))
        }
        // This unwraps the single Evaluation from its data wrapper, and error results pass through
        // as errors.
        return result.unwrapData()
    }
}
