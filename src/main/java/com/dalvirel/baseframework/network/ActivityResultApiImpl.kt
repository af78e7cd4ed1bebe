/*
 * Talks to the backend's activity-result endpoints: it saves one result, fetches the history
 * leaderboard for a single setting, or fetches every leaderboard keyed by string. Each public
 * method hands its path, method, headers, query parameters and body to the private networkCall,
 * which sends the request and folds the outcome into an ApiResult wrapping a DataResponseWrapper.
 * Callers then unwrap the data envelope with unwrapData and, for leaderboards, reshape it with
 * convert. Non-success responses become a validation error, an UnauthorizedException or an
 * HttpException, and thrown exceptions go through handleException. Coroutine cancellation is not
 * folded into a result.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.BulkHistoryLeaderboardResponse
import com.dalvirel.baseframework.model.HistoryLeaderboard
import com.dalvirel.baseframework.model.SingleHistoryLeaderboardResponse
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.unwrapData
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

import korlibs.io.net.http.Http

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class ActivityResultApiImpl : ActivityResultApi()
{
    /**
     * Posts the result as a JSON body and returns the ActivityResult the server sends back inside
     * its data envelope.
     */
    override suspend fun save(
        activityResult: ActivityResult
    ): ApiResult<ActivityResult>
    {
        return networkCall<Any, ActivityResult>(
            path = "api/activityresults/",
            method = HttpMethod.Post,
            headers = hashMapOf(
                "Content-Type" to ContentType.Application.Json.toString()
            ),
            parameters = null,
            body = activityResult,
            contentType = ContentType.Application.Json
        ).unwrapData()
    }

    /**
     * Uses the same path as getAllScores, but the setting_id query parameter makes the response
     * decode as a single leaderboard rather than a bulk one.
     */
    override suspend fun getScores(activitySettingId: Long): ApiResult<HistoryLeaderboard>
    {
        return networkCall<Any, SingleHistoryLeaderboardResponse>(
            path = "api/activityresults/historyleaderboard/",
            method = HttpMethod.Get,
            headers = hashMapOf(
                "Content-Type" to ContentType.Application.Json.toString()
            ),
            parameters = listOf("setting_id" to activitySettingId.toString()),
            body = null,
            contentType = ContentType.Application.Json
        )
            .unwrapData()
            .convert { it.toHistoryLeaderboard() }
    }

    /**
     * Without setting_id the endpoint's reply is decoded as a BulkHistoryLeaderboardResponse and
     * turned into a map of leaderboards.
     */
    override suspend fun getAllScores(): ApiResult<Map<String, HistoryLeaderboard>>
    {
        return networkCall<Any, BulkHistoryLeaderboardResponse>(
            path = "api/activityresults/historyleaderboard/",
            method = HttpMethod.Get,
            headers = hashMapOf(
                "Content-Type" to ContentType.Application.Json.toString()
            ),
            parameters = null,
            body = null,
            contentType = ContentType.Application.Json
        )
            .unwrapData()
            .convert { it.toHistoryLeaderboardMap() }
    }

    // Sends the request and wraps the data envelope, validation errors or failures into an ApiResult.
    private suspend inline fun <B, reified T> networkCall(
        path: String,
        method: HttpMethod,
        headers: Map<String, String>,
        parameters: List<Pair<String, Any>>?,
        body: B?,
        contentType: ContentType
    ): ApiResult<DataResponseWrapper<T>>
    {
        // The function is inline with reified T so that the body<DataResponseWrapper<T>>() call
        // below can decode the concrete response type at runtime.
        return try
        {
            val fullUrl = systemService.config.backendBaseUrl + "/" + path
            // Outside production the request is also printed as a curl command before it is sent.
            if (!systemService.isProduction())
            {
                printCurlCommand(method, parameters, headers, body, fullUrl)
            }
            // The token comes from the session element in the current coroutine context; when none
            // is present, no Authorization header is added.
            val token: String? = coroutineContext[SessionTokenTypeKey]?.let { it.getToken() }

            val response = client.request {
                url(fullUrl)
                this.contentType(contentType)
                this.method = method
                parameters?.forEach { (key, value) ->
                    parameter(key, value.toString())
                }
                headers {
                    headers.forEach { (key, value) -> append(key, value) }
                    token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                // A null body is replaced by EmptyContent, so GET calls send no payload.
                setBody(body ?: EmptyContent)
            }

            if (response.status.isSuccess())
            {
                val wrapper = response.body<DataResponseWrapper<T>>()
                ApiResult.Success(wrapper)
            }
            else
            {
                val responseText = response.bodyAsText()
                // Error text is cut to 500 characters for logging and the exception; for example,
                // a 1200-character body keeps its first 500 characters followed by "... [1200
                // chars total]".
                var truncatedText = responseText.take(500)
                if (responseText.length > 500)
                {
                    truncatedText = truncatedText + "... [" + responseText.length + " chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $fullUrl
                    HEADERS         :: $headers
                    PARAMETERS      :: $parameters
                    REQUEST BODY    :: $body
                    RESPONSE BODY   :: $truncatedText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )

                // If the error body is not a ValidationErrorResponse, decoding fails, the value
                // stays null and the status checks below decide the result.
                var validationError: ValidationErrorResponse? = null
                try
                {
                    validationError = Json.decodeFromString<ValidationErrorResponse>(responseText)
                }
                catch (e: SerializationException)
                {
                    e.printStackTrace()
                }

                // A validation error is checked first, so a 401 whose body has type
                // "validation_error" still yields ValidationError rather than Unauthorized.
                if (validationError != null && validationError.type == "validation_error")
                {
                    ApiResult.ValidationError(validationError.details)
                }
                else if (response.status == HttpStatusCode.Unauthorized)
                {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                }
                else
                {
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedText))
                }
            }
        }
        catch (e: CancellationException)
        {
            // Cancellation is rethrown so the coroutine still stops. This catch must come before
            // the generic Exception catch, because CancellationException is itself an Exception.
            throw e
        }
        catch (e: Exception)
        {
            println("Exception while executing network request :: '" + e.message + "'")
            e.printStackTrace()
            // Any other failure, including a success body that cannot be decoded into
            // DataResponseWrapper<T>, is turned into an error result by handleException.
            ApiResult.Error(handleException(e))
        }
    }
}
