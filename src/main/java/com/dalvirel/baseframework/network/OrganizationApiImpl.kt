/*
 * Fetches one organization by GET from the configured backend and returns it as an ApiResult. A
 * bearer token is read from a context element that wraps the call. A success status decodes the
 * body as a DataResponseWrapper. Any other status logs the shortened body, then tries a validation
 * error, then a 401, and otherwise an HTTP exception. Exceptions become ApiResult.Error, while
 * cancellation is rethrown.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import com.dalvirel.baseframework.util.SessionTokenTypeKey
import io.ktor.client.call.body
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
import korlibs.io.net.http.Http
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class OrganizationApiImpl: OrganizationApi() {
    /**
     * The session token type is placed in the coroutine context so the token lookup further down
     * can read it back from coroutineContext.
     */
    override suspend fun getOrganization(id: Long?, sessionTokenType: SessionTokenType): ApiResult<Organization> = withContext(
        SessionTokenTypeContext(sessionTokenType)
    ) {
        try {
            val method = HttpMethod.Get
            // With id 7 this becomes "api/organizations/7/", which is joined to the base URL below
            // with a single slash.
            val urlPath = "api/organizations/$id/"
            val requestHeaders = hashMapOf(
                HttpHeaders.ContentType to ContentType.Application.Json.toString()
            )
            val requestBodyContentType = ContentType.Application.Json

            val request: ApiResult<DataResponseWrapper<Organization>> = try {
                val requestUrl = systemService.config.backendBaseUrl + "/" + urlPath
                // The curl form of the request is printed only outside production, so production
                // logs never hold the request headers this way.
                if (!systemService.isProduction()) {
                    printCurlCommand(method, null, requestHeaders, null, requestUrl)
                }
                // The lookup yields null when no SessionTokenTypeContext is present, and then no
                // Authorization header is added.
                val tokenContext = coroutineContext[SessionTokenTypeKey]
                val token = if (tokenContext != null) tokenContext.getToken() else null

                val builder = HttpRequestBuilder().apply {
                    url(requestUrl)
                    contentType(requestBodyContentType)
                    this.method = method
                    headers {
                        requestHeaders.forEach { (key, value) -> append(key, value) }
                        if (token != null) append(HttpHeaders.Authorization, "Bearer $token")
                    }
                    // EmptyContent sends no payload even though a JSON content type is declared,
                    // since a GET here carries nothing.
                    setBody<Any>(EmptyContent)
                }
                // Builder and shared client are combined into a statement and executed; the body
                // is read afterwards by either body or bodyAsText.
                val response = HttpStatement(builder, client).execute()

                if (response.status.isSuccess()) {
                    ApiResult.Success(response.body<DataResponseWrapper<Organization>>())
                } else {
                    val responseBody = response.bodyAsText()
                    // Long bodies are shortened for the log and the error message
                    var truncatedBody = responseBody.take(500)
                    // For a 1200-character body the result is the first 500 characters followed by
                    // "... [1200 chars total]".
                    if (responseBody.length > 500) {
                        truncatedBody = "$truncatedBody... [${responseBody.length} chars total]"
                    }
                    val message = """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${method.value} $urlPath 
                    URL             :: $requestUrl
                    HEADERS         :: $requestHeaders
                    PARAMETERS      :: null
                    REQUEST BODY    :: null
                    RESPONSE BODY   :: $truncatedBody
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                    println(message)

                    val validationError = try {
                        // The raw body, not the truncated one, is decoded, so long validation
                        // payloads are still parsed in full.
                        Json.decodeFromString(ValidationErrorResponse.serializer(), responseBody)
                    } catch (e: SerializationException) {
                        // A body that is not a validation error is expected here; it yields null
                        // so the status checks below decide the result.
                        e.printStackTrace()
                        null
                    }

                    // This test runs before the 401 check, so a 401 whose body has type
                    // "validation_error" becomes a ValidationError.
                    if (validationError != null && validationError.type == "validation_error") {
                        ApiResult.ValidationError(validationError.details)
                    } else if (response.status == HttpStatusCode.Unauthorized) {
                        ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                    } else {
                        ApiResult.Error(Http.HttpException(response.status.value, truncatedBody))
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                println("Exception while executing network request :: '${e.message}'")
                e.printStackTrace()
                // Failures while building, sending or decoding the request reach here and are
                // mapped by handleException.
                ApiResult.Error(handleException(e))
            }
            // This turns the wrapped result into a plain ApiResult of Organization.
            request.unwrapData()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(e)
        }
    }
}
