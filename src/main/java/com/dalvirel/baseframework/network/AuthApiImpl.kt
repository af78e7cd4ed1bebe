/*
 * Handles authentication against the backend: password login, login for a person using the stored
 * primary session token, and logout. login sends its request through executeLoginRequest, reads
 * the "data" field of the JSON reply with a parser that ignores unknown keys, and can save the
 * access token under the token type found on the coroutine context. loginByPrimarySession builds
 * its own request on client, sorts failures into validation, unauthorized or plain HTTP errors,
 * and can save the returned access token as the secondary token. logout deletes the token of
 * whichever type the coroutine context names. Each catch rethrows CancellationException so
 * coroutine cancellation still propagates, and turns other exceptions into ApiResult.Error.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.InvalidCredentialsException
import com.dalvirel.baseframework.exception.SessionTokenNotSetException
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.request.LoginByPrimarySessionRequest
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey
import com.dalvirel.baseframework.util.getSessionTokenTypeFromContext
import com.dalvirel.baseframework.util.getStationUUID

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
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
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

class AuthApiImpl : AuthApi() {

    /**
     * Unknown keys in the reply are skipped, so extra server fields do not fail decoding of
     * UserSessionDTO.
     */
    private val parser = Json {
        this.ignoreUnknownKeys = true
    }

    override suspend fun login(
        username: String, password: String, saveToken: Boolean
    ): ApiResult<UserSessionDTO> {
        return try {
            // The type is read from the coroutine context before the request and decides which
            // slot the returned token is saved into.
            val sessionTokenType: SessionTokenType = getSessionTokenTypeFromContext()

            val response = executeLoginRequest(
                HttpMethod.Post,
                "api/login/",
                username,
                password,
                stationId = getStationUUID()
            )

            // Stays null when the response is null, the status is not a success, or "data" is
            // absent; each of these ends as InvalidCredentialsException below.
            var userSession: UserSessionDTO? = null
            if (response != null) {
                if (response.status.isSuccess()) {

                    val bodyJson = response.bodyAsText()
                    // jsonObject throws if the body is not a JSON object, and the outer catch
                    // turns that into ApiResult.Error.
                    val dataJson: JsonElement? = parser.parseToJsonElement(bodyJson).jsonObject["data"]
                    if(dataJson != null) {
                        userSession = parser.decodeFromJsonElement<UserSessionDTO>(dataJson)
                        if(saveToken) {
                            // A null access token saves nothing, yet the session is still returned
                            // as Success.
                            userSession.access?.let { saveSessionToken(sessionTokenType, it) }
                        }
                    }
                }
            }
            if(userSession != null) {
                ApiResult.Success(userSession)
            } else {
                ApiResult.Error(childException = InvalidCredentialsException())
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation reaches the caller instead of becoming an error result.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()

            ApiResult.Error(childException = e)
        }
    }

    override suspend fun loginByPrimarySession(
        personId: Long,
        saveToken: Boolean // You won't be able to obtain a primary session token with this function
    ): ApiResult<UserSessionDTO> {

        try {

            val sessionTokenType: SessionTokenType = SessionTokenType.PRIMARY
            // The primary token goes into the payload; if it is null, SessionTokenNotSetException
            // is caught by the outer catch and returned as Error.
            val sessionToken = getSessionToken(sessionTokenType)

            val method = HttpMethod.Get
            // For example, personId 42 gives "api/token/person/session/42/".
            val path = "api/token/person/session/$personId/"

            val requestPayload = LoginByPrimarySessionRequest(
                sessionToken
                    ?: throw SessionTokenNotSetException("Can't login by primary session without having a primary session token"),
            )
            val requestContentType = ContentType.Application.Json

            val response: ApiResult<DataResponseWrapper<UserSessionDTO>> = try {
                val requestUrl = systemService.config.backendBaseUrl + "/" + path
                // The curl command is printed only outside production.
                if (!systemService.isProduction()) {
                    printCurlCommand(method, null, null, requestPayload, requestUrl)
                }

                // The token is only attached when a session token type is set on the coroutine context
                val tokenContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]
                // The Authorization header uses the context's token, not the primary token placed
                // in the payload, and is left out entirely when the context has no token type.
                val token: String? = tokenContext?.let { it.getToken() }

                val httpResponse = client.request {
                    url(requestUrl)
                    contentType(requestContentType)
                    this.method = method
                    headers {
                        token?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                    }
                    setBody<Any>(requestPayload)
                }

                if (!httpResponse.status.isSuccess()) {
                    val bodyText = httpResponse.bodyAsText()
                    // Long bodies are shortened for logging
                    var truncatedBody = bodyText.take(500)
                    if (bodyText.length > 500) {
                        truncatedBody = "$truncatedBody... [${bodyText.length} chars total]"
                    }
                    println(
                        """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $requestUrl
                    HEADERS         :: null
                    PARAMETERS      :: null
                    REQUEST BODY    :: $requestPayload
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                    )

                    // The default Json instance does not ignore unknown keys, so a non-JSON body
                    // or one of another shape raises SerializationException and yields null,
                    // falling through to the status checks.
                    val validationError: ValidationErrorResponse? = try {
                        Json.decodeFromString<ValidationErrorResponse>(bodyText)
                    } catch (e: SerializationException) {
                        e.printStackTrace()
                        null
                    }

                    // A validation error in the body wins over the status code; only then is 401
                    // mapped to UnauthorizedException, and anything else becomes an HttpException
                    // carrying the truncated body.
                    if (validationError != null && validationError.type == "validation_error") {
                        ApiResult.ValidationError(validationError.details)
                    } else if (httpResponse.status == HttpStatusCode.Unauthorized) {
                        ApiResult.Error(childException = UnauthorizedException(SessionType.UNAUTHORIZED))
                    } else {
                        ApiResult.Error(childException = Http.HttpException(httpResponse.status.value, truncatedBody))
                    }
                } else {
                    // The whole wrapper is kept here; unwrapData below extracts the session from
                    // it.
                    ApiResult.Success(httpResponse.body<DataResponseWrapper<UserSessionDTO>>())
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                println("Exception while executing network request :: '${e.message}'")
                e.printStackTrace()
                // The exception returned by handleException becomes the child of the error result.
                ApiResult.Error(childException = handleException(e))
            }

            val result = response.unwrapData()
            if (result is ApiResult.Success && saveToken) {
                // The token is always stored as SECONDARY, whatever type the context names, and a
                // null access token is stored as an empty string.
                saveSessionToken(SessionTokenType.SECONDARY, result.childData.access ?: "")
            }
            return result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResult.Error(childException = e)
        }
    }

    override suspend fun logout() {
        // Any type other than PRIMARY or SECONDARY leaves every stored token in place.
        when(getSessionTokenTypeFromContext()) {
            SessionTokenType.PRIMARY -> deleteSessionToken(SessionTokenType.PRIMARY)
            SessionTokenType.SECONDARY -> deleteSessionToken(SessionTokenType.SECONDARY)
            else -> {}
        }
    }
}
