/*
 * Fetches one step of a user's training plan run with two chained GET requests: the first finds
 * the current run for a plan id, and the second asks for a step of that run, with the action's
 * value placed in the path. The public method wraps both requests in a SessionTokenTypeContext.
 * Each request reads the token from that context and adds a bearer header when a token is present.
 * Both requests build the URL from the configured base URL and print a curl command outside
 * production. Non-2xx replies become a ValidationError, an Unauthorized error or an HTTP
 * exception, and cancellation is rethrown while other exceptions become an Error.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.constant.TrainingPlanActionEnum
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.TrainingPlanRun
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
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
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Relies on client, systemService, printCurlCommand and handleException, none of which it declares
 * itself.
 */
internal class ActivityPlanSequenceRunApiImpl : ActivityPlanSequenceRunApi() {

    /**
     * The run lookup has to finish first because the step URL needs the run id: if plan 7's
     * current run has id 42, the second request goes to api/trainingplanrun/42/<action value>/v2/.
     */
    override suspend fun getUserActivityPlanSequenceRun(
        trainingPlanId: Long,
        trainingPlanAction: TrainingPlanActionEnum,
        sessionTokenType: SessionTokenType
    ): ApiResult<TrainingPlanRunStep> {
        // Both requests read SessionTokenTypeKey from currentCoroutineContext, so this element
        // must enclose them; without it the token is null and no Authorization header is sent.
        return withContext(SessionTokenTypeContext(sessionTokenType)) {
            val currentTrainingPlanRun = this@ActivityPlanSequenceRunApiImpl.getCurrentTrainingPlanRun(trainingPlanId)
            // A result other than Success is passed on as is. A run without an id stops here with
            // a generic message.
            if (currentTrainingPlanRun !is ApiResult.Success) {
                return@withContext currentTrainingPlanRun.retyped<TrainingPlanRunStep>()
            }
            // A Success whose data is null, or whose run has a null id, also ends here.
            val trainingPlanRunId = currentTrainingPlanRun.data?.id
                ?: return@withContext ApiResult.Error(Exception("Could not get training plan run id."))
            val result: ApiResult<ApiGenericResponse<TrainingPlanRunStep>> = try {
                val method = HttpMethod.Get
                val url = "api/trainingplanrun/$trainingPlanRunId/${trainingPlanAction.value}/v2/"
                val headers = hashMapOf(
                    HttpHeaders.ContentType to ContentType.Application.Json.toString()
                )
                val jsonContentType = ContentType.Application.Json
                // This request has no query string and no body; the nulls still reach the curl
                // printout and the error log, where they appear as null.
                val parameters: List<Pair<String, String>>? = null
                val body: Any? = null

                try {
                    // The two parts are joined with one slash, so a base URL that already ends in
                    // a slash gives a double slash.
                    val fullUrl = "${systemService.config.backendBaseUrl}/$url"
                    // The curl command is printed only when isProduction() returns false.
                    if (!systemService.isProduction()) {
                        printCurlCommand(method, parameters, headers, body, fullUrl)
                    }
                    // The session token type of the surrounding context decides which token is sent
                    val sessionTokenTypeContext = currentCoroutineContext()[SessionTokenTypeKey]
                    val token = if (sessionTokenTypeContext != null) sessionTokenTypeContext.getToken() else null

                    val requestBuilder = HttpRequestBuilder()
                    requestBuilder.url(fullUrl)
                    requestBuilder.contentType(jsonContentType)
                    requestBuilder.method = method
                    requestBuilder.headers {
                        headers.forEach { (key, value) -> append(key, value) }
                        if (token != null) {
                            append(HttpHeaders.Authorization, "Bearer $token")
                        }
                    }
                    // A GET with no payload is sent with EmptyContent as its body.
                    requestBuilder.setBody(body ?: EmptyContent)
                    val response = client.request(requestBuilder)

                    // isSuccess covers the 2xx range; every other status, redirects included, goes
                    // down the error path.
                    if (!response.status.isSuccess()) {
                        val responseBody = response.bodyAsText()
                        // A 1200-character body is logged as its first 500 characters followed by
                        // "... [1200 chars total]", and a body of 500 characters or fewer is
                        // logged unchanged.
                        var truncatedBody = responseBody.take(500)
                        if (responseBody.length > 500) {
                            truncatedBody = truncatedBody + "... [" + responseBody.length + " chars total]"
                        }
                        // The Authorization header is added inside the builder, not to the headers
                        // map, so this log shows only the content-type entry and not the token.
                        val message = ("\n                                  \n                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::\n                    "
                                + method.value + " " + url
                                + " \n                    URL             :: " + fullUrl
                                + "\n                    HEADERS         :: " + headers
                                + "\n                    PARAMETERS      :: " + parameters
                                + "\n                    REQUEST BODY    :: " + body
                                + "\n                    RESPONSE BODY   :: " + truncatedBody
                                + "\n                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::\n                        \n                ").trimIndent()
                        println(message)
                        // A body that is not JSON of this shape makes decoding throw. The null
                        // that results sends the response on to the status checks.
                        val validationErrorResponse = try {
                            // This parses the full body text, so a body over 500 characters is
                            // read whole and not the truncated log text.
                            Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                        } catch (e: SerializationException) {
                            e.printStackTrace()
                            null
                        }
                        // The validation check comes before the status check, so a 401 whose body
                        // has type "validation_error" becomes a ValidationError and not an
                        // Unauthorized error.
                        if (validationErrorResponse != null && validationErrorResponse.type == "validation_error") {
                            ApiResult.ValidationError(validationErrorResponse.details)
                        } else if (response.status == HttpStatusCode.Unauthorized) {
                            ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                        } else {
                            ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                        }
                    } else {
                        // The body is deserialized into the generic wrapper here. If that fails,
                        // the exception is caught just below and becomes an Error.
                        ApiResult.Success(response.body<ApiGenericResponse<TrainingPlanRunStep>>())
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    println("Exception while executing network request :: '${e.message}'")
                    e.printStackTrace()
                    // Transport failures and deserialization failures end here. They pass through
                    // handleException, and its result is wrapped as an Error.
                    ApiResult.Error(handleException(e))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(e)
            }
            // A ValidationError carries details, not data, so it is passed on with only its type
            // parameter changed.
            if (result is ApiResult.ValidationError) {
                return@withContext result.retyped<TrainingPlanRunStep>()
            }
            if (result is ApiResult.Error) {
                val exception = result.exception
                // An Error with a null exception is given a generic message, so callers get a
                // non-null exception from this path.
                val resultException = exception ?: Exception("Unknown error while getting activity plan sequence run results.")
                return@withContext ApiResult.Error(resultException)
            }
            // A Success with a null wrapper or null inner data becomes a Success holding a default
            // TrainingPlanRunStep, unlike the run lookup, which treats empty data as an error.
            val data = result.data?.data ?: TrainingPlanRunStep()
            return@withContext ApiResult.Success(data)
        }
    }

    /**
     * Sends GET api/trainingplanrun/v2/ with the plan id as a query parameter. For plan 7 that is
     * ?training_plan=7, and the result is the run nested in the wrapper's data.
     */
    private suspend fun getCurrentTrainingPlanRun(trainingPlanId: Long): ApiResult<TrainingPlanRun> {
        try {
            val method = HttpMethod.Get
            val url = "api/trainingplanrun/v2/"
            val parameters = listOf(
                "training_plan" to trainingPlanId.toString()
            )
            val headers = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            )
            val jsonContentType = ContentType.Application.Json
            val body: Any? = null

            val getResult: ApiResult<DataResponseWrapper<TrainingPlanRunParent>> = try {
                val fullUrl = "${systemService.config.backendBaseUrl}/$url"
                if (!systemService.isProduction()) {
                    printCurlCommand(method, parameters, headers, body, fullUrl)
                }
                // The session token type of the surrounding context decides which token is sent
                val sessionTokenTypeContext = currentCoroutineContext()[SessionTokenTypeKey]
                val token = if (sessionTokenTypeContext != null) sessionTokenTypeContext.getToken() else null

                val requestBuilder = HttpRequestBuilder()
                requestBuilder.url(fullUrl)
                requestBuilder.contentType(jsonContentType)
                requestBuilder.method = method
                // Each pair is added as a URL query parameter, not as a header or a body field.
                parameters.forEach { (key, value) -> requestBuilder.parameter(key, value) }
                requestBuilder.headers {
                    headers.forEach { (key, value) -> append(key, value) }
                    if (token != null) {
                        append(HttpHeaders.Authorization, "Bearer $token")
                    }
                }
                requestBuilder.setBody(body ?: EmptyContent)
                // The status handling below matches the step request, so a change to one error
                // path likely needs the same change in the other.
                val response = client.request(requestBuilder)

                if (!response.status.isSuccess()) {
                    val responseBody = response.bodyAsText()
                    var truncatedBody = responseBody.take(500)
                    if (responseBody.length > 500) {
                        truncatedBody = truncatedBody + "... [" + responseBody.length + " chars total]"
                    }
                    val message = ("\n                                  \n                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::\n                    "
                            + method.value + " " + url
                            + " \n                    URL             :: " + fullUrl
                            + "\n                    HEADERS         :: " + headers
                            + "\n                    PARAMETERS      :: " + parameters
                            + "\n                    REQUEST BODY    :: " + body
                            + "\n                    RESPONSE BODY   :: " + truncatedBody
                            + "\n                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::\n                        \n                ").trimIndent()
                    println(message)
                    val validationErrorResponse = try {
                        Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                    } catch (e: SerializationException) {
                        e.printStackTrace()
                        null
                    }
                    if (validationErrorResponse != null && validationErrorResponse.type == "validation_error") {
                        ApiResult.ValidationError(validationErrorResponse.details)
                    } else if (response.status == HttpStatusCode.Unauthorized) {
                        ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                    } else {
                        ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                    }
                } else {
                    ApiResult.Success(response.body<DataResponseWrapper<TrainingPlanRunParent>>())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                println("Exception while executing network request :: '${e.message}'")
                e.printStackTrace()
                ApiResult.Error(handleException(e))
            }

            // unwrapData gives a result whose data holds trainingPlanRun, and the checks below
            // handle its ValidationError, Error and Success outcomes.
            val unwrappedResult = getResult.unwrapData()
            if (unwrappedResult is ApiResult.ValidationError) {
                return unwrappedResult.retyped<TrainingPlanRun>()
            }
            if (unwrappedResult is ApiResult.Error) {
                val exception = unwrappedResult.exception
                // An UnauthorizedException is passed on as is. For any other cause only its message
                // is kept, prefixed.
                return ApiResult.Error(exception as? UnauthorizedException ?: Exception("Error getting training plan run :: ${exception?.message}"))
            }
            val result = unwrappedResult.data
            // A missing parent object or a null trainingPlanRun ends as an Error, so the caller's
            // id check only ever sees a non-null run.
            val trainingPlanRun = result?.trainingPlanRun ?: return ApiResult.Error(Exception("Error getting training plan run, empty data"))
            return ApiResult.Success(trainingPlanRun)

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Error(e)
        }
    }

    /**
     * The unchecked cast changes only the type argument. Each call site here applies it to a
     * result already known not to be Success, so no data of the old type is read through the new
     * one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ApiResult<*>.retyped(): ApiResult<T> = this as ApiResult<T>

    /**
     * Matches the JSON object that nests the run under one property. The null default lets a reply
     * without that property still decode, and that case then ends at the empty-data error above.
     */
    @Serializable
    private data class TrainingPlanRunParent(
        val trainingPlanRun: TrainingPlanRun? = null
    )

}
