/*
 * Wraps a shared Ktor HttpClient so subclasses can send requests and get back ApiResult values,
 * and keeps session tokens in a sync storage service with one key per token type. A typed request
 * builds its URL and logs a curl line outside production. It then takes an optional token from the
 * coroutine context, either a temporary token carried there or one read from storage, and passes
 * headers and token to AuthHeaders. Failures become ApiResult.Error, with a 401 client error
 * mapped to UnauthorizedException, while cancellation is rethrown. Login requests send no token
 * and return the raw response instead.
 */
package com.dalvirel.baseframework.network

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.di.Store
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.service.Primitive
import com.dalvirel.baseframework.service.Serialize
import com.dalvirel.baseframework.service.StorageService
import com.dalvirel.baseframework.service.StorageStrategy
import com.dalvirel.baseframework.service.SystemService
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * This class represents a generic API client. It offers convenient methods and functions
 * to perform HTTP requests and handle common API-related tasks
 * */
abstract class GenericApi: KoinComponent {

    @PublishedApi
    internal val client: HttpClient by inject()
    @PublishedApi
    internal val systemService: SystemService by inject()
    /**
     * Resolved by Koin under the Store.Sync qualifier and used only by the non-inline token
     * methods, so it can stay private.
     */
    private val storage: StorageService by inject(Store.Sync)

    /**
     * Inline with a reified T so response.body<T>() knows the target type at runtime. Any
     * exception other than cancellation, including a body that fails to decode into T, is returned
     * as ApiResult.Error rather than thrown.
     */
    protected suspend inline fun <reified T> executeTypedRequest(
        method: HttpMethod,
        endpoint: String,
        headers: Map<String, String>? = null,
        parameters: List<Pair<String, Any>>? = null,
        body: Any? = null,
        baseUrl: String? = null,
        customUrl: String? = null,
        contentType: ContentType = ContentType.Application.Json
    ): ApiResult<T> {
        try {
            // A non-empty customUrl is used as is, and endpoint and baseUrl are ignored. Otherwise
            // baseUrl, or the configured backend base URL when baseUrl is null, is joined to
            // endpoint with a slash, so baseUrl "B" and endpoint "items" give "B/items".
            val fullUrl: String = if (customUrl.isNullOrEmpty()) "${baseUrl ?: systemService.config.backendBaseUrl}/$endpoint" else customUrl

            if (!systemService.isProduction()) {
                printCurlCommand(method, parameters, headers, body, fullUrl)
            }

            // The session token comes from the caller's coroutine context, if one was provided
            val token = coroutineContext[SessionTokenTypeKey]?.getToken()
            val response = client.request {
                this.method = method
                url(fullUrl)
                url {
                    // Each pair becomes a query parameter through toString, so ("page", 2) adds
                    // page=2; a repeated key is appended again, not replaced.
                    parameters?.forEach { (key, value) -> this.parameters.append(key, value.toString()) }
                }
                this.contentType(contentType)
                // A null token adds no Authorization header, but the extra headers are still
                // copied.
                this.headers(AuthHeaders(headers, token))
                // A null body leaves the request without a body.
                body?.let { setBody(it) }
            }
            return ApiResult.Success(response.body<T>())
        }  catch (exception: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being turned into an
            // error result.
            throw exception
        }  catch (exception: Exception) {
            println("Exception while executing network request :: '${exception.message}'" )
            exception.printStackTrace()
            return ApiResult.Error(childException = handleException(exception))
        }
    }

    /**
     * Maps a ClientRequestException with status 401 to an UnauthorizedException of type
     * UNAUTHORIZED. Every other exception, including client errors with other statuses, is
     * returned unchanged.
     */
    fun handleException(exception: Exception): Exception {
        return when (exception) {
            is ClientRequestException -> {
                when (exception.response.status) {
                    HttpStatusCode.Unauthorized -> UnauthorizedException(
                        sessionType = SessionType.UNAUTHORIZED,
                    )
                    else -> {
                        exception
                    }
                }
            }
            else -> exception
        }
    }

    /**
     * Sends username, password and optional stationId as a JSON LoginRequest to the backend base
     * URL, with no token and no extra headers. Returns the response on success, the error response
     * when a ClientRequestException is thrown, and null after logging any other failure.
     */
    protected suspend fun executeLoginRequest(method: HttpMethod, endpoint: String, username: String, password: String, stationId: String? = null): HttpResponse? {
        try {
            return client.request {
                this.method = method
                url("${systemService.config.backendBaseUrl}/$endpoint")

                this.contentType(ContentType.Application.Json)
                setBody(
                    Json.encodeToString(
                        value = LoginRequest(
                            loginId = username,
                            password = password,
                            stationId = stationId
                        )
                    )
                )
            }
        }
        catch (exception: ClientRequestException) {
            // Client errors still hand back the response so the caller can read its status
            return exception.response
        }
        catch (exception: CancellationException) {
            // Cancellation is rethrown, not swallowed into the null return.
            throw exception
        }
        catch (exception: Exception) {
            println("Exception while executing network request :: '${exception.message}'" )
            exception.printStackTrace()
        }
        return null
    }

    companion object {
        /**
         * Prefix for every stored session token key; key() appends the token type to it.
         */
        const val SESSION_TOKEN_KEY = "sessionTokenV2"
    }

    /**
     * With the default Json instance, a null stationId equals its default value and is left out of
     * the encoded body.
     */
    @Serializable
    private data class LoginRequest(
        val loginId: String,
        val password: String,
        val stationId: String? = null,
    )

    /**
     * Builds a one-line curl text and prints it. Each parameter is written as -d 'key=value', each
     * header as -H 'key: value', and the body through its toString. Called only outside
     * production.
     */
    fun printCurlCommand(method: HttpMethod, parameters: List<Pair<String, Any>>?, headers: Map<String, String>?, body: Any?, fullUrl: String) {
        val curlCommand = buildString {
            append("curl -X ${method.value}")
            parameters?.forEach { (key, value) -> append(" -d '$key=$value'") }
            headers?.forEach { (key, value) -> append(" -H '$key: $value'") }
            body?.let { append(" -d '$it'") }
            append(" $fullUrl")
        }
        println("Http Curl command: $curlCommand")
    }

    /**
     * A TEMPORARY type carries its own token, which is returned without touching storage. Any
     * other type reads the stored token for that type, which gives null when none is saved.
     */
    suspend fun SessionTokenTypeContext.getToken(): String? {
        return when(val sessionTokenType = tokenType) {
            is SessionTokenType.TEMPORARY -> sessionTokenType.temporaryToken
            else -> getSessionToken(tokenType)
        }
    }

    /**
     * The when subject is String::class, so the first branch is chosen and a Primitive strategy
     * over a string preferences key is built, and the token is read directly. In the Serialize
     * branch, a value that fails to decode as JSON yields null rather than an exception.
     */
    suspend fun getSessionToken(type: SessionTokenType): String? {
        val key = key(type)
        val strategy = when(String::class) {
            String::class -> Primitive(stringPreferencesKey(key)) as StorageStrategy<String>
            Int::class -> Primitive(intPreferencesKey(key)) as StorageStrategy<String>
            Boolean::class -> Primitive(booleanPreferencesKey(key)) as StorageStrategy<String>
            Long::class -> Primitive(longPreferencesKey(key)) as StorageStrategy<String>
            Float::class -> Primitive(floatPreferencesKey(key)) as StorageStrategy<String>
            Double::class -> Primitive(doublePreferencesKey(key)) as StorageStrategy<String>
            else -> Serialize<String>(stringPreferencesKey(key)) as StorageStrategy<String>
        }
        return when(strategy) {
            is Primitive -> storage.get<String>(strategy.key)
            is Serialize -> {
                val value = storage.get<String>(strategy.key)
                try {
                    value?.let { Json.decodeFromString<String?>(it) }
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * Picks its strategy the same way as getSessionToken, so a token saved here is read back by
     * that method under the same key. A Serialize strategy would store the JSON-encoded string
     * instead.
     */
    suspend fun saveSessionToken(type: SessionTokenType, token: String) {
        val key = key(type)
        val strategy = when(String::class) {
            String::class -> Primitive(stringPreferencesKey(key)) as StorageStrategy<String>
            Int::class -> Primitive(intPreferencesKey(key)) as StorageStrategy<String>
            Boolean::class -> Primitive(booleanPreferencesKey(key)) as StorageStrategy<String>
            Long::class -> Primitive(longPreferencesKey(key)) as StorageStrategy<String>
            Float::class -> Primitive(floatPreferencesKey(key)) as StorageStrategy<String>
            Double::class -> Primitive(doublePreferencesKey(key)) as StorageStrategy<String>
            else -> Serialize<String>(stringPreferencesKey(key)) as StorageStrategy<String>
        }
        when(strategy) {
            is Primitive -> storage.put(strategy.key, token)
            is Serialize -> storage.put(strategy.key, Json.encodeToString(token))
        }
    }

    /**
     * Removes the stored token under the same key that the save and read methods use.
     */
    suspend fun deleteSessionToken(type: SessionTokenType) {
        val key = key(type)
        val strategy = when(String::class) {
            String::class -> Primitive(stringPreferencesKey(key)) as StorageStrategy<String>
            Int::class -> Primitive(intPreferencesKey(key)) as StorageStrategy<String>
            Boolean::class -> Primitive(booleanPreferencesKey(key)) as StorageStrategy<String>
            Long::class -> Primitive(longPreferencesKey(key)) as StorageStrategy<String>
            Float::class -> Primitive(floatPreferencesKey(key)) as StorageStrategy<String>
            Double::class -> Primitive(doublePreferencesKey(key)) as StorageStrategy<String>
            else -> Serialize<String>(stringPreferencesKey(key)) as StorageStrategy<String>
        }
        storage.remove(strategy.key)
    }

    /**
     * Relies on the type's toString, so a type that prints as X is stored under
     * "sessionTokenV2_X". Two types whose strings match would share one key.
     */
    private fun key(type: SessionTokenType): String {
        return "${SESSION_TOKEN_KEY}_$type"
    }
}
