/*
 * Implements four person endpoints (list, fetch by id, create, update) on a Ktor HTTP client, all
 * following one request pipeline. Each method first fixes the HTTP method, path, query parameters,
 * body and a header map. Outside production it prints a curl command, then reads a bearer token
 * from the coroutine context and sends the request. A 2xx body is decoded into a
 * DataResponseWrapper. Any other response is truncated, logged, and classified as a validation
 * error, an unauthorized error or a plain HTTP error. Every outcome, including thrown exceptions,
 * passes through unwrapData so the method returns its declared ApiResult type.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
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
 * Holds no state of its own; every call builds its URL, headers and token fresh from
 * systemService, getClient and getToken, so concurrent calls do not share request data.
 */
class PersonApiImpl : PersonApi() {

    /**
     * Lists persons with a GET to the collection path, sending one fixed page_size query parameter
     * and decoding a paginated wrapper around a List of Person.
     */
    override suspend fun getPersons(): ApiResult<PaginationResponseWrapper<List<Person>>> {

        val method = HttpMethod.Get
        val path = "api/persons/"
        // Stored as a string, then re-stringified when attached, so the query string carries
        // page_size=4000 either way.
        val parameters: List<Pair<String, Any>> = listOf(Pair("page_size", "4000"))
        val requestBody: Any? = null
        // This one map feeds three consumers: the curl printout, the header builder and the error
        // log.
        val headers = hashMapOf<String, String>()
        val contentType = ContentType.Application.Json

        // Adding Content-Type to the map as well as calling contentType() makes it visible in the
        // curl output and the error log.
        headers["Content-Type"] = contentType.toString()

        try {
            // The path has no leading slash, so the slash is added here; for example, a base of
            // <base> yields <base>/api/persons/.
            val url: String = "${systemService.config.backendBaseUrl}/$path"

            // The curl dump runs only when isProduction is false, but the error log below prints
            // in every environment.
            if (!systemService.isProduction()) {
                printCurlCommand(method, parameters, headers, requestBody, url)
            }

            // The token type comes from an element the caller may put in the coroutine context;
            // with no element, bearerToken stays null and getToken is never called.
            val sessionTypeContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]
            val bearerToken: String? = sessionTypeContext?.let { it.getToken() }

            // A transport failure or timeout here throws and lands in the outer catch rather than
            // producing a status.
            val httpStatement: HttpResponse = client.request(url) {

                this.contentType(contentType)

                this.method = method

                // Each value goes through a string template, so non-string values are sent in
                // their toString form.
                parameters.forEach { parameter(it.first, "${it.second}") }

                this.headers {

                    // Runs inside the Ktor headers builder, receiving both the map and the
                    // possibly null token, so header and auth logic lives in one place.
                    AuthHeaders(headers, bearerToken)(this)

                }

                // A null body becomes EmptyContent, so the GET carries no payload.
                setBody<Any>(requestBody ?: EmptyContent)
            }

            // isSuccess covers the whole 2xx range, so 201 or 204 also take this branch and must
            // decode as the wrapper.
            return if (httpStatement.status.isSuccess()) {

                // If the success body does not match the wrapper shape, body() throws, and the
                // outer catch turns that into an error result via handleException.
                val resultObject = httpStatement.body<DataResponseWrapper<PaginationResponseWrapper<List<Person>>>>()

                // unwrapData turns a result holding DataResponseWrapper of T into the method's
                // declared ApiResult of T; the error branches pass through it too, so their type
                // matches.
                ApiResult.Success(resultObject).unwrapData()

            } else {

                // The error body is read once as text; the log and the HttpException message use
                // the possibly truncated copy, the validation parse uses the full text.
                var responseBodyText = httpStatement.bodyAsText()
                val fullResponseBodyText = responseBodyText

                val maxLength = 500

                if (responseBodyText.length > maxLength) {

                    // For example, a 1200-character body becomes its first 500 characters followed
                    // by "... [1200 chars total]".
                    responseBodyText = responseBodyText.take(maxLength) + "... [${responseBodyText.length} chars total]"

                }

                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $url
                    HEADERS         :: $headers
                    PARAMETERS      :: $parameters
                    REQUEST BODY    :: $requestBody
                    RESPONSE BODY   :: $responseBodyText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )

                // The parse uses the full, untruncated text, so a body over 500 characters still
                // decodes.
                var parsedError : ValidationErrorResponse? = try {

                    Json.decodeFromString<ValidationErrorResponse>(fullResponseBodyText)

                } catch (e: SerializationException) {

                    // Non-JSON or differently shaped error bodies only print a trace here; they
                    // then fall through to the status-based branches.
                    e.printStackTrace()

                    null

                }

                // The body check comes before the status check, so a 401 whose body has type
                // validation_error is reported as a ValidationError, not as unauthorized.
                if (parsedError?.type == "validation_error") {

                    return ApiResult.ValidationError<DataResponseWrapper<PaginationResponseWrapper<List<Person>>>>(parsedError.details).unwrapData()

                } else if (httpStatement.status == HttpStatusCode.Unauthorized) {

                    // A 401 is reduced to a fixed UnauthorizedException; the response body is
                    // dropped and only the UNAUTHORIZED session type is kept.
                    val unauthorizedException = UnauthorizedException(SessionType.UNAUTHORIZED)

                    return ApiResult.Error<DataResponseWrapper<PaginationResponseWrapper<List<Person>>>>(unauthorizedException).unwrapData()

                } else {

                    // Every other failure status carries its numeric code and the truncated body
                    // text, with the suffix if cut.
                    val httpException = Http.HttpException(httpStatement.status.value, responseBodyText)

                    // There is no explicit return here; this value is the result of the enclosing
                    // if-expression, which the return at the success test yields.
                    ApiResult.Error<DataResponseWrapper<PaginationResponseWrapper<List<Person>>>>(httpException).unwrapData()

                }
            }
        } catch (e: CancellationException) {

            throw e

        } catch (e: Exception) {

            // Catches any Exception from URL building, token lookup, the request or success
            // decoding; the ValidationErrorResponse parse catches its own failures above.
            println("Exception while executing network request :: '${e.message}'")

            e.printStackTrace()

            // handleException maps the raw exception to whatever error type ApiResult.Error
            // carries.
            return ApiResult.Error<DataResponseWrapper<PaginationResponseWrapper<List<Person>>>>(handleException(e)).unwrapData()
        }
    }

    /**
     * Fetches a single person with the same pipeline as the list call but with no query
     * parameters, decoding the data wrapper around one Person.
     */
    override suspend fun getPerson(personId:Long): ApiResult<Person> {

        val method = HttpMethod.Get
        // The id is inserted directly; personId 42 gives api/persons/42/ with the trailing slash
        // kept.
        val path = "api/persons/${personId}/"
        val requestBody: Any? = null
        val headers = hashMapOf<String, String>()
        val contentType = ContentType.Application.Json

        headers["Content-Type"] = contentType.toString()

        try {

            val url: String = "${systemService.config.backendBaseUrl}/$path"

            if (!systemService.isProduction()) {

                // Passing null tells printCurlCommand there are no query parameters to render.
                printCurlCommand(method, null, headers, requestBody, url)

            }

            val sessionTypeContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]

            val bearerToken: String? = sessionTypeContext?.let { it.getToken() }

            // No parameter loop here, so the URL is sent exactly as built.
            val httpStatement: HttpResponse = client.request(url) {

                this.contentType(contentType)

                this.method = method

                this.headers {

                    AuthHeaders(headers, bearerToken)(this)

                }

                setBody<Any>(requestBody ?: EmptyContent)
            }

            return if (httpStatement.status.isSuccess()) {

                // Decodes DataResponseWrapper of Person; unwrapData then yields ApiResult of
                // Person.
                val resultObject = httpStatement.body<DataResponseWrapper<Person>>()

                ApiResult.Success(resultObject).unwrapData()

            } else {

                var responseBodyText = httpStatement.bodyAsText()
                val fullResponseBodyText = responseBodyText

                val maxLength = 500

                if (responseBodyText.length > maxLength) {

                    // Same 500-character cap and suffix as the list call; the validation parse
                    // again uses the full text.
                    responseBodyText = responseBodyText.take(maxLength) + "... [${responseBodyText.length} chars total]"

                }

                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $url
                    HEADERS         :: $headers
                    PARAMETERS      :: ${null}
                    REQUEST BODY    :: $requestBody
                    RESPONSE BODY   :: $responseBodyText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )

                var parsedError : ValidationErrorResponse? = try {

                    Json.decodeFromString<ValidationErrorResponse>(fullResponseBodyText)

                } catch (e: SerializationException) {

                    e.printStackTrace()

                    null

                }

                // Same precedence: a body of type validation_error wins over the status code.
                if (parsedError?.type == "validation_error") {

                    return ApiResult.ValidationError<DataResponseWrapper<Person>>(parsedError.details).unwrapData()

                } else if (httpStatement.status == HttpStatusCode.Unauthorized) {

                    val unauthorizedException = UnauthorizedException(SessionType.UNAUTHORIZED)

                    return ApiResult.Error<DataResponseWrapper<Person>>(unauthorizedException).unwrapData()

                } else {

                    // Any non-2xx status other than 401 without a validation body ends up here,
                    // including 404 for an unknown id.
                    val httpException = Http.HttpException(httpStatement.status.value, responseBodyText)

                    ApiResult.Error<DataResponseWrapper<Person>>(httpException).unwrapData()

                }
            }
        } catch (e: CancellationException) {

            throw e

        } catch (e: Exception) {

            println("Exception while executing network request :: '${e.message}'")

            e.printStackTrace()

            // Exceptions share the same mapping as every other endpoint.
            return ApiResult.Error<DataResponseWrapper<Person>>(handleException(e)).unwrapData()
        }
    }

    /**
     * Creates a person with a POST to the collection path, sending the Person as the body and
     * decoding the created Person the server returns.
     */
    override suspend fun createPerson(person:Person): ApiResult<Person> {

        val method = HttpMethod.Post
        val path = "api/persons/"
        // The whole Person is the body; it also appears in the curl dump and error log through its
        // string form.
        val requestBody: Any? = person
        val headers = hashMapOf<String, String>()
        val contentType = ContentType.Application.Json

        headers["Content-Type"] = contentType.toString()

        try {

            val url: String = "${systemService.config.backendBaseUrl}/$path"

            if (!systemService.isProduction()) {

                printCurlCommand(method, null, headers, requestBody, url)

            }

            val sessionTypeContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]

            val bearerToken: String? = sessionTypeContext?.let { it.getToken() }

            val httpStatement: HttpResponse = client.request(url) {

                this.contentType(contentType)

                this.method = method

                this.headers {

                    AuthHeaders(headers, bearerToken)(this)

                }

                // requestBody is never null in this method, so the EmptyContent fallback is not
                // used and the Person is handed to setBody.
                setBody<Any>(requestBody ?: EmptyContent)

            }

            return if (httpStatement.status.isSuccess()) {

                // A 2xx reply must contain the wrapped Person, or decoding throws and the call
                // returns an error.
                val resultObject = httpStatement.body<DataResponseWrapper<Person>>()

                ApiResult.Success(resultObject).unwrapData()

            } else {

                var responseBodyText = httpStatement.bodyAsText()
                val fullResponseBodyText = responseBodyText

                val maxLength = 500

                if (responseBodyText.length > maxLength) {

                    responseBodyText = responseBodyText.take(maxLength) + "... [${responseBodyText.length} chars total]"

                }

                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $url
                    HEADERS         :: $headers
                    PARAMETERS      :: ${null}
                    REQUEST BODY    :: $requestBody
                    RESPONSE BODY   :: $responseBodyText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )

                var parsedError : ValidationErrorResponse? = try {

                    Json.decodeFromString<ValidationErrorResponse>(fullResponseBodyText)

                } catch (e: SerializationException) {

                    e.printStackTrace()

                    null

                }

                if (parsedError?.type == "validation_error") {

                    // For a create, a validation error lets the caller show per-field details
                    // instead of a generic failure.
                    return ApiResult.ValidationError<DataResponseWrapper<Person>>(parsedError.details).unwrapData()

                } else if (httpStatement.status == HttpStatusCode.Unauthorized) {

                    val unauthorizedException = UnauthorizedException(SessionType.UNAUTHORIZED)

                    return ApiResult.Error<DataResponseWrapper<Person>>(unauthorizedException).unwrapData()

                } else {

                    val httpException = Http.HttpException(httpStatement.status.value, responseBodyText)

                    ApiResult.Error<DataResponseWrapper<Person>>(httpException).unwrapData()

                }
            }
        } catch (e: CancellationException) {

            throw e

        } catch (e: Exception) {

            println("Exception while executing network request :: '${e.message}'")

            e.printStackTrace()

            return ApiResult.Error<DataResponseWrapper<Person>>(handleException(e)).unwrapData()
        }
    }

    /**
     * Updates a person with a PUT to that person's own path, sending the full Person and decoding
     * the updated copy.
     */
    override suspend fun updatePerson(person:Person): ApiResult<Person> {

        val method = HttpMethod.Put
        // The target record is chosen by the id the Person carries, so the id must be set before
        // calling; the body and path always refer to the same object.
        val path = "api/persons/${person.id}/"
        val requestBody: Any? = person
        val headers = hashMapOf<String, String>()
        val contentType = ContentType.Application.Json

        headers["Content-Type"] = contentType.toString()

        try {

            val url: String = "${systemService.config.backendBaseUrl}/$path"

            if (!systemService.isProduction()) {

                printCurlCommand(method, null, headers, requestBody, url)

            }

            val sessionTypeContext: SessionTokenTypeContext? = coroutineContext[SessionTokenTypeKey]

            val bearerToken: String? = sessionTypeContext?.let { it.getToken() }

            val httpStatement: HttpResponse = client.request(url) {

                this.contentType(contentType)

                this.method = method

                this.headers {

                    AuthHeaders(headers, bearerToken)(this)

                }

                // As with create, the non-null body means setBody always receives the Person
                // itself.
                setBody<Any>(requestBody ?: EmptyContent)

            }

            return if (httpStatement.status.isSuccess()) {

                // The returned Person reflects the server's stored state, which may differ from
                // the object sent.
                val resultObject = httpStatement.body<DataResponseWrapper<Person>>()

                ApiResult.Success(resultObject).unwrapData()

            } else {

                var responseBodyText = httpStatement.bodyAsText()
                val fullResponseBodyText = responseBodyText

                val maxLength = 500

                if (responseBodyText.length > maxLength) {

                    responseBodyText = responseBodyText.take(maxLength) + "... [${responseBodyText.length} chars total]"

                }

                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $path 
                    URL             :: $url
                    HEADERS         :: $headers
                    PARAMETERS      :: ${null}
                    REQUEST BODY    :: $requestBody
                    RESPONSE BODY   :: $responseBodyText
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )

                var parsedError : ValidationErrorResponse? = try {

                    Json.decodeFromString<ValidationErrorResponse>(fullResponseBodyText)

                } catch (e: SerializationException) {

                    e.printStackTrace()

                    null

                }

                if (parsedError?.type == "validation_error") {

                    // Validation details go back unchanged, wrapped only to fit the declared
                    // result type.
                    return ApiResult.ValidationError<DataResponseWrapper<Person>>(parsedError.details).unwrapData()

                } else if (httpStatement.status == HttpStatusCode.Unauthorized) {

                    val unauthorizedException = UnauthorizedException(SessionType.UNAUTHORIZED)

                    return ApiResult.Error<DataResponseWrapper<Person>>(unauthorizedException).unwrapData()

                } else {

                    val httpException = Http.HttpException(httpStatement.status.value, responseBodyText)

                    ApiResult.Error<DataResponseWrapper<Person>>(httpException).unwrapData()

                }
            }
        } catch (e: CancellationException) {

            throw e

        } catch (e: Exception) {

            println("Exception while executing network request :: '${e.message}'")

            e.printStackTrace()

            // As in every endpoint, a thrown failure never escapes; it becomes an error result, so
            // callers only inspect the returned ApiResult.
            return ApiResult.Error<DataResponseWrapper<Person>>(handleException(e)).unwrapData()
        }
    }

}
