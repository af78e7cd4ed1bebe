/*
 * Calls the backend's statistical-profile endpoints through a Ktor client and turns every outcome
 * into an ApiResult. Each method builds its URL from systemService.config.backendBaseUrl and
 * prints a curl command when not in production. It then reads an optional session token from the
 * calling coroutine's context and sends the request with AuthHeaders. A non-2xx response is logged
 * with a truncated body and mapped in a fixed order: a validation error first, then 401, then a
 * generic HttpException. Any other exception becomes ApiResult.Error through handleException,
 * except cancellation, which is rethrown.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.StatisticalProfileResponse
import com.dalvirel.baseframework.model.StatisticalProfileResults
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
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
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import korlibs.io.net.http.Http
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

class StatisticalProfileApiImpl : StatisticalProfileApi() {
    /**
     * Fetches one page of profiles; both numbers go out as strings, so page 2 with pageSize 20
     * becomes the query page=2&page_size=20, with no range check on either value.
     */
    override suspend fun getProfiles(
        page: Int,
        pageSize: Int
    ): ApiResult<PaginationResponseWrapper<StatisticalProfileResults>> {
        val method = HttpMethod.Get
        val requestPath = "api/statistical-profiles/"
        val queryParams: List<Pair<String, Any>> = listOf(
            "page" to page.toString(),
            "page_size" to pageSize.toString()
        )
        // This map holds only Content-Type and is what the curl printout and the error log show;
        // AuthHeaders receives it together with the token when the request is built.
        val headerMap: HashMap<String, String> = hashMapOf(
            "Content-Type" to ContentType.Application.Json.toString()
        )
        val contentType = ContentType.Application.Json

        return try {
            // The path is appended after exactly one inserted slash, so the base URL is used as is
            // and never trimmed or checked.
            val url = systemService.config.backendBaseUrl + "/" + requestPath

            if (!systemService.isProduction()) {
                // Runs before the request is sent, so the curl line is printed even when the
                // request later fails.
                printCurlCommand(method, queryParams, headerMap, null, url)
            }

            // Yields null when the coroutine context carries no SessionTokenTypeKey element; that
            // null is still handed to AuthHeaders rather than skipping the header step.
            val authToken = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }

            val response = client.request {
                url(url)
                contentType(contentType)
                this.method = method
                // Values are stringified a second time here because the list is typed Pair<String,
                // Any>; each pair becomes one query parameter, in list order.
                queryParams.forEach { parameter(it.first, it.second.toString()) }
                headers(AuthHeaders(headerMap, authToken))
                setBody(EmptyContent)
            }

            // isSuccess accepts only 2xx statuses; everything else is handled inside this block
            // and returns before the success path.
            if (!response.status.isSuccess()) {
                val responseBody: String = response.bodyAsText()
                // Only the first 500 characters are logged and reported
                var truncatedBody = responseBody.take(500)
                // A 1200-character body becomes its first 500 characters plus "... [1200 chars
                // total]"; a body of exactly 500 characters stays unchanged.
                if (responseBody.length > 500) {
                    truncatedBody = "$truncatedBody... [${responseBody.length} chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $requestPath 
                    URL             :: $url
                    HEADERS         :: $headerMap
                    PARAMETERS      :: $queryParams
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                    """.trimIndent()
                )
                // The raw, untruncated body is parsed so that long validation payloads still
                // decode; a SerializationException yields null, while any other exception from
                // decoding reaches the outer catch.
                val validationError: ValidationErrorResponse? = try {
                    Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                } catch (se: SerializationException) {
                    se.printStackTrace()
                    null
                }
                // This check runs before the 401 check, so a 401 whose body has type
                // "validation_error" comes back as ValidationError, not as an unauthorized error.
                if (validationError != null && validationError.type == "validation_error") {
                    return ApiResult.ValidationError(validationError.details)
                }
                if (response.status == HttpStatusCode.Unauthorized) {
                    return ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                }
                // Callers receive the truncated text, never the full body, together with the
                // numeric status such as 404 or 500.
                return ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
            }

            // Deserialization failures here are caught below and turned into ApiResult.Error, so a
            // 2xx with an unexpected body never returns Success.
            val responseBody: PaginationResponseWrapper<StatisticalProfileResults> = response.body()
            ApiResult.Success(responseBody)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            val message = "Exception while executing network request :: '${ex.message}'"
            println(message)
            ex.printStackTrace()
            // handleException maps the exception to the error carried by the result; the message
            // and stack trace are printed first regardless of environment.
            ApiResult.Error(handleException(ex))
        }
    }

    /**
     * Sends tagIds unchanged as the single tag_ids parameter to the same path as getProfiles; any
     * list formatting of the ids is left to the caller, and no paging parameters are sent.
     */
    override suspend fun searchByTags(tagIds: String): ApiResult<PaginationResponseWrapper<StatisticalProfileResults>> {
        val method = HttpMethod.Get
        val requestPath = "api/statistical-profiles/"
        val queryParams: List<Pair<String, Any>> = listOf(
            "tag_ids" to tagIds
        )
        val headerMap: HashMap<String, String> = hashMapOf(
            "Content-Type" to ContentType.Application.Json.toString()
        )
        val contentType = ContentType.Application.Json

        return try {
            val url = systemService.config.backendBaseUrl + "/" + requestPath

            if (!systemService.isProduction()) {
                printCurlCommand(method, queryParams, headerMap, null, url)
            }

            // As in getProfiles, a missing context element means a null token passed on to
            // AuthHeaders.
            val authToken = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }

            val response = client.request {
                url(url)
                contentType(contentType)
                this.method = method
                queryParams.forEach { parameter(it.first, it.second.toString()) }
                headers(AuthHeaders(headerMap, authToken))
                setBody(EmptyContent)
            }

            if (!response.status.isSuccess()) {
                val responseBody: String = response.bodyAsText()
                // Only the first 500 characters are logged and reported
                var truncatedBody = responseBody.take(500)
                if (responseBody.length > 500) {
                    truncatedBody = "$truncatedBody... [${responseBody.length} chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $requestPath 
                    URL             :: $url
                    HEADERS         :: $headerMap
                    PARAMETERS      :: $queryParams
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                    """.trimIndent()
                )
                val validationError: ValidationErrorResponse? = try {
                    Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                } catch (se: SerializationException) {
                    se.printStackTrace()
                    null
                }
                // Same order as above: a validation payload wins over a 401 status.
                if (validationError != null && validationError.type == "validation_error") {
                    return ApiResult.ValidationError(validationError.details)
                }
                if (response.status == HttpStatusCode.Unauthorized) {
                    return ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                }
                return ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
            }

            val responseBody: PaginationResponseWrapper<StatisticalProfileResults> = response.body()
            ApiResult.Success(responseBody)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            val message = "Exception while executing network request :: '${ex.message}'"
            println(message)
            ex.printStackTrace()
            ApiResult.Error(handleException(ex))
        }
    }

    /**
     * Posts a generation request and returns the single profile the server sends back, using the
     * same error mapping as the two GET methods.
     */
    override suspend fun generateProfile(
        tagIds: List<Int>,
        activityIds: List<Int>?,
        gender: String?
    ): ApiResult<StatisticalProfileResponse> {
        // Tag ids are sorted ascending before sending, so [5, 2, 9] and [9, 5, 2] produce the same
        // body [2, 5, 9]; activityIds and gender pass through as given, including null.
        val body = GenerateProfileRequest(tagIds.sorted(), activityIds, gender)
        val method = HttpMethod.Post
        val headerMap: HashMap<String, String> = hashMapOf(
            "Content-Type" to ContentType.Application.Json.toString()
        )
        val contentType = ContentType.Application.Json

        return try {
            val requestPath = "api/statistical-profiles/generate/"
            // Kept only so the curl printout and the error log have a value; it prints as null in
            // PARAMETERS, and no query parameters are added to this request.
            val queryParams: List<Pair<String, Any>>? = null

            val url = systemService.config.backendBaseUrl + "/" + requestPath

            if (!systemService.isProduction()) {
                // Unlike the GET methods, the request object is passed to the curl printout so the
                // printed command includes it.
                printCurlCommand(method, queryParams, headerMap, body, url)
            }

            val authToken = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }

            val response = client.request {
                url(url)
                contentType(contentType)
                this.method = method
                headers(AuthHeaders(headerMap, authToken))
                // The request object is the body here, where the GET methods send EmptyContent.
                setBody<Any>(body)
            }

            if (!response.status.isSuccess()) {
                val responseBody: String = response.bodyAsText()
                // Only the first 500 characters are logged and reported
                var truncatedBody = responseBody.take(500)
                if (responseBody.length > 500) {
                    truncatedBody = "$truncatedBody... [${responseBody.length} chars total]"
                }
                // REQUEST BODY shows the request object through its toString, so the sorted tag
                // ids appear in the log.
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $requestPath 
                    URL             :: $url
                    HEADERS         :: $headerMap
                    PARAMETERS      :: $queryParams
                    REQUEST BODY    :: $body
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                    """.trimIndent()
                )
                val validationError: ValidationErrorResponse? = try {
                    Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                } catch (se: SerializationException) {
                    se.printStackTrace()
                    null
                }
                if (validationError != null && validationError.type == "validation_error") {
                    return ApiResult.ValidationError(validationError.details)
                }
                if (response.status == HttpStatusCode.Unauthorized) {
                    return ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                }
                return ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
            }

            // Decoded straight into a single StatisticalProfileResponse, not a paginated wrapper,
            // and a decoding failure falls to the generic catch below.
            val responseBody: StatisticalProfileResponse = response.body()
            ApiResult.Success(responseBody)
        } catch (ex: CancellationException) {
            // Rethrown before the generic catch for the same reason as in getProfiles, so
            // cancellation is never reported as a network error.
            throw ex
        } catch (ex: Exception) {
            val message = "Exception while executing network request :: '${ex.message}'"
            println(message)
            ex.printStackTrace()
            ApiResult.Error(handleException(ex))
        }
    }
}
