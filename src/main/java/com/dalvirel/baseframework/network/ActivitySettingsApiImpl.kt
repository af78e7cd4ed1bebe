/*
 * Talks to the backend's activity-settings and leaderboard endpoints. Each public method fills in
 * a request (HTTP method, path, query parameters, JSON content type and body) and hands it to
 * executeRequest. executeRequest builds the Ktor request and adds a bearer token when the
 * coroutine context carries a SessionTokenTypeKey element. It then runs the request and turns the
 * outcome into an ApiResult. Most endpoints answer with a DataResponseWrapper, which callers open
 * with unwrapData, while delete returns the result as it is.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.ActivitySettingsPurpose
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.request.CreateLeaderboardRequest
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.CreateLeaderboardResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeKey

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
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

import korlibs.io.net.http.Http

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

class ActivitySettingsApiImpl : ActivitySettingsApi() {

    /**
     * Lists settings, optionally filtered by activity. The response is paginated, and only the
     * results list of the page that comes back is kept; this method never fetches further pages.
     */
    override suspend fun getAll(activityType: ActivityType?): ApiResult<List<ActivitySettings>> {
        return try {
            val parameters = mutableListOf<Pair<String, Any>>().apply {
                add("purpose" to ActivitySettingsPurpose.SANDBOX.code) // only return activity settings associated with sandbox
                if (activityType != null) {
                    // The id is later turned into text with toString, like every parameter value.
                    add("activityId" to activityType.id)
                }
            }
            // The endpoint scope follows the token kind of the calling coroutine. A SECONDARY
            // token picks "user", and any other token type or no SessionTokenTypeKey at all picks
            // "global". For example, with SECONDARY the path becomes
            // api/activitysettings/scope-user/.
            val scope = if (coroutineContext[SessionTokenTypeKey]?.tokenType == SessionTokenType.SECONDARY) "user" else "global"
            val response = executeRequest<DataResponseWrapper<PaginationResponseWrapper<List<ActivitySettings>>>>(
                method = HttpMethod.Get,
                path = "api/activitysettings/scope-$scope/",
                parameters = parameters,
                headers = hashMapOf(
                    HttpHeaders.ContentType to ContentType.Application.Json.toString()
                ),
                body = null,
                bodyContentType = ContentType.Application.Json
            )
            // unwrapData opens the outer DataResponseWrapper, and convert maps that result to the
            // results list held in the pagination wrapper.
            response.unwrapData().convert { it.results }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // executeRequest already catches its own exceptions, so this catch turns anything
            // thrown while unwrapping or converting into ApiResult.Error.
            e.printStackTrace()
            ApiResult.Error(e)
        }
    }


    /**
     * A POST of the whole settings object. A null argument reaches executeRequest as a null body,
     * which is then sent as EmptyContent.
     */
    override suspend fun save(activitySettings: ActivitySettings?): ApiResult<ActivitySettings> {
        val response = executeRequest<DataResponseWrapper<ActivitySettings>>(
            method = HttpMethod.Post,
            path = "api/activitysettings/",
            parameters = null,
            headers = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            ),
            body = activitySettings,
            bodyContentType = ContentType.Application.Json
        )
        return response.unwrapData()
    }


    /**
     * Builds the same request as save but with PUT, and the path carries no id.
     */
    override suspend fun update(activitySettings: ActivitySettings?): ApiResult<ActivitySettings> {
        val response = executeRequest<DataResponseWrapper<ActivitySettings>>(
            method = HttpMethod.Put,
            path = "api/activitysettings/",
            parameters = null,
            headers = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            ),
            body = activitySettings,
            bodyContentType = ContentType.Application.Json
        )
        return response.unwrapData()
    }


    /**
     * With Unit as the type argument, no DataResponseWrapper is decoded, and executeRequest's
     * result is returned unchanged.
     */
    override suspend fun delete(id: Long): ApiResult<Unit> {
        return executeRequest<Unit>(
            method = HttpMethod.Delete,
            path = "api/activitysettings/$id/",
            parameters = null,
            headers = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            ),
            body = null,
            bodyContentType = ContentType.Application.Json
        )
    }


    override suspend fun get(id: Long): ApiResult<ActivitySettings> {
        val response = executeRequest<DataResponseWrapper<ActivitySettings>>(
            method = HttpMethod.Get,
            path = "api/activitysettings/$id/",
            parameters = null,
            headers = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            ),
            body = null,
            bodyContentType = ContentType.Application.Json
        )
        return response.unwrapData()
    }

    /**
     * The id travels as text inside CreateLeaderboardRequest, so 42 is sent as "42".
     */
    override suspend fun createLeaderboard(activitySettingsId: Long): ApiResult<CreateLeaderboardResult> {
        return executeRequest<DataResponseWrapper<CreateLeaderboardResult>>(
            method = HttpMethod.Post,
            path = "api/leaderboards/",
            parameters = null,
            headers = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            ),
            body = CreateLeaderboardRequest(activitySettingsId.toString()),
            bodyContentType = ContentType.Application.Json
        ).unwrapData()
    }

    // Sends the request to the backend and maps the response to a success, validation error or error result.
    private suspend inline fun <reified T> executeRequest(
        method: HttpMethod,
        path: String,
        parameters: List<Pair<String, Any>>?,
        headers: HashMap<String, String>,
        body: Any?,
        bodyContentType: ContentType
    ): ApiResult<T> {
        // Being inline with a reified T lets response.body<T>() decode the exact type the caller
        // asked for. Every exception is caught at the end, so callers always get an ApiResult
        // back.
        return try {
            // Base URL and path are joined with exactly one slash. Paths here never start with a
            // slash, which keeps the joint single.
            val url = systemService.config.backendBaseUrl + "/" + path
            if (!systemService.isProduction()) {
                // The request is printed as a curl command only when the system is not in
                // production.
                printCurlCommand(method, parameters, headers, body, url)
            }
            // With no SessionTokenTypeKey element in the context, the token is null and no
            // Authorization header is added.
            val token = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }
            val builder = HttpRequestBuilder().apply {
                url(url)
                contentType(bodyContentType)
                this.method = method
                // Every value becomes text through toString before it is added as a query
                // parameter.
                parameters?.forEach { (key, value) ->
                    parameter(key, value.toString())
                }
                headers {
                    // The caller's headers go in first, and the bearer header is appended after
                    // them only when a token was found.
                    headers.forEach { (name, value) -> append(name, value) }
                    if (token != null) {
                        append(HttpHeaders.Authorization, "Bearer $token")
                    }
                }
                // A null body becomes EmptyContent, so setBody always gets a non-null value.
                val content: Any = body ?: EmptyContent
                setBody(content)
            }
            val response = HttpStatement(builder, client).execute()
            // Only statuses that isSuccess accepts, the 2xx range, are decoded as T. A body that
            // fails to decode throws here and ends in the outer catch.
            if (response.status.isSuccess()) {
                ApiResult.Success(response.body<T>())
            } else {
                val responseText = response.bodyAsText()
                // Only the log text is truncated. For example, a body of 1200 characters is logged
                // as its first 500 characters followed by "... [1200 chars total]". The full text
                // is still parsed below.
                var truncatedText = responseText.take(500)
                if (responseText.length > 500) {
                    truncatedText = "$truncatedText... [${responseText.length} chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $url
                    HEADERS         :: $headers
                    PARAMETERS      :: $parameters
                    REQUEST BODY    :: $body
                    RESPONSE BODY   :: $truncatedText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )
                // Every non-success body is tried as a ValidationErrorResponse. A body that does
                // not parse gives null, so the status checks below decide.
                val validationError = try {
                    Json.decodeFromString(ValidationErrorResponse.serializer(), responseText)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                    null
                }
                // The validation check comes before the status check. A 401 whose body has type
                // "validation_error" therefore becomes ValidationError. Any other 401 becomes
                // UnauthorizedException, and every other status becomes an HttpException with the
                // status code and the truncated text.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedText))
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("Exception while executing network request :: '${e.message}'")
            e.printStackTrace()
            // handleException maps the caught exception before it is wrapped, so callers receive
            // its result and not always the raw exception.
            ApiResult.Error(handleException(e))
        }
    }
}
