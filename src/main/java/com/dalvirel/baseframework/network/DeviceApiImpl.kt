/*
 * Fetches a station's device record and its license list from the backend with Ktor, turning each
 * HTTP exchange into an ApiResult. Both methods take the same path: build the URL from the
 * configured base, print a curl form outside production, read an optional bearer token from the
 * coroutine context, send a GET, then either deserialize a DataResponseWrapper on a 2xx status or
 * classify the error body. Error classification checks a decodable validation_error body first,
 * then 401, then any other status. Caught exceptions become ApiResult.Error through
 * handleException, and unwrapData turns the wrapper result into the caller's type.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.DeviceLicenseDTO
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeContext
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

class DeviceApiImpl: DeviceApi() {

    /**
     * Returns the device registered under stationId. The id goes into the path unescaped, so "A1"
     * requests api/Devices/byStationId/A1/.
     */
    override suspend fun get(stationId: String): ApiResult<Device> {
        val method = HttpMethod.Get
        val path = "api/Devices/byStationId/$stationId/"
        val requestHeaders = hashMapOf("Content-Type" to ContentType.Application.Json.toString())
        val requestContentType = ContentType.Application.Json
        val result: ApiResult<DataResponseWrapper<Device>> = try {
            // The path keeps its trailing slash, and exactly one "/" is placed between the base
            // URL and the path.
            val fullUrl = systemService.config.backendBaseUrl + "/" + path
            if (!systemService.isProduction()) {
                printCurlCommand(method, null, requestHeaders, null, fullUrl)
            }
            // The token is read from the calling coroutine's context, so a caller must run inside
            // a SessionTokenTypeContext to be authenticated; without one the request is sent with
            // no Authorization header. A token that is not a String fails the cast and ends up in
            // the generic catch below.
            val sessionContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]
            val token = if (sessionContext != null) sessionContext.getToken() as String else null
            val builder = HttpRequestBuilder().apply {
                url(fullUrl)
                contentType(requestContentType)
                this.method = method
                headers {
                    requestHeaders.forEach { (key, value) -> append(key, value) }
                    if (token != null) {
                        append(HttpHeaders.Authorization, "Bearer $token")
                    }
                }
                // The GET carries EmptyContent, so no body is sent even though a JSON content type
                // is declared.
                setBody(EmptyContent)
            }
            val response = HttpStatement(builder, client).execute()
            if (response.status.isSuccess()) {
                // A null body fails the non-null cast and is reported through the generic catch,
                // not as Success.
                val wrapper = response.call.bodyNullable(typeInfo<DataResponseWrapper<Device>>())
                    as DataResponseWrapper<Device>
                ApiResult.Success(wrapper)
            } else {
                val bodyText = response.bodyAsText()
                // Only the first 500 characters of the error body are logged
                var truncatedBody = bodyText.take(500)
                // A 1200-character body becomes its first 500 characters plus "... [1200 chars
                // total]". That suffix is only for the log; the full body is decoded below.
                if (bodyText.length > 500) {
                    truncatedBody = truncatedBody + "... [" + bodyText.length + " chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $fullUrl
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )
                // A body that does not decode only prints a stack trace; validationError stays
                // null and the status checks decide the result.
                var validationError: ValidationErrorResponse? = null
                try {
                    validationError = Json.decodeFromString(ValidationErrorResponse.serializer(), bodyText)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                }
                // The body check runs before the status check, so a 401 whose body decodes with
                // type "validation_error" yields ValidationError rather than the unauthorized
                // error.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    // The exception carries the logged text, so a 1200-character body reaches
                    // callers as 500 characters plus the length suffix.
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine actually stops instead of being reported
            // as a failed request by the catch-all below.
            throw e
        } catch (e: Exception) {
            println("Exception while executing network request :: '${e.message}'")
            e.printStackTrace()
            // Any other failure, such as connection errors or failed casts, is logged and wrapped
            // through handleException.
            ApiResult.Error(handleException(e))
        }
        // unwrapData turns ApiResult<DataResponseWrapper<Device>> into the ApiResult<Device> that
        // callers receive.
        return result.unwrapData()
    }

    /**
     * Returns the license list for stationId from the .../licenses/ path, using the same request
     * and error flow as get.
     */
    override suspend fun getLicenses(stationId: String): ApiResult<List<DeviceLicenseDTO>> {
        val method = HttpMethod.Get
        val path = "api/Devices/byStationId/$stationId/licenses/"
        val requestHeaders = hashMapOf("Content-Type" to ContentType.Application.Json.toString())
        val requestContentType = ContentType.Application.Json
        val result: ApiResult<DataResponseWrapper<List<DeviceLicenseDTO>>> = try {
            val fullUrl = systemService.config.backendBaseUrl + "/" + path
            if (!systemService.isProduction()) {
                printCurlCommand(method, null, requestHeaders, null, fullUrl)
            }
            val sessionContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]
            // With no SessionTokenTypeContext in the coroutine context, the request goes out
            // unauthenticated; a non-String token fails the cast and lands in the catch below.
            val token = if (sessionContext != null) sessionContext.getToken() as String else null
            val builder = HttpRequestBuilder().apply {
                url(fullUrl)
                contentType(requestContentType)
                this.method = method
                headers {
                    requestHeaders.forEach { (key, value) -> append(key, value) }
                    if (token != null) {
                        append(HttpHeaders.Authorization, "Bearer $token")
                    }
                }
                setBody(EmptyContent)
            }
            val response = HttpStatement(builder, client).execute()
            if (response.status.isSuccess()) {
                // The list type is passed through typeInfo so the client deserializes the generic
                // element type; a null body fails this cast.
                val wrapper = response.call.bodyNullable(typeInfo<DataResponseWrapper<List<DeviceLicenseDTO>>>())
                    as DataResponseWrapper<List<DeviceLicenseDTO>>
                ApiResult.Success(wrapper)
            } else {
                val bodyText = response.bodyAsText()
                // Only the first 500 characters of the error body are logged and parsed
                var truncatedBody = bodyText.take(500)
                if (bodyText.length > 500) {
                    truncatedBody = truncatedBody + "... [" + bodyText.length + " chars total]"
                }
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $fullUrl
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )
                var validationError: ValidationErrorResponse? = null
                try {
                    // The decoder receives the truncated text, so a body longer than 500
                    // characters arrives with the "... [N chars total]" suffix appended.
                    validationError = Json.decodeFromString(ValidationErrorResponse.serializer(), truncatedBody)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                }
                // As in get, a decodable validation_error body takes precedence over the 401
                // status.
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(validationError.details)
                } else if (response.status == HttpStatusCode.Unauthorized) {
                    ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                } else {
                    ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                }
            }
        } catch (e: Exception) {
            // This catch takes every Exception, CancellationException included, and returns it as
            // ApiResult.Error.
            println("Exception while executing network request :: '${e.message}'")
            e.printStackTrace()
            ApiResult.Error(handleException(e))
        }
        // The wrapper result is unwrapped into ApiResult<List<DeviceLicenseDTO>>.
        return result.unwrapData()
    }
}
