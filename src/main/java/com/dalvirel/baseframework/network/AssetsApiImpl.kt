/*
 * Talks to the backend's asset endpoints and to a presigned S3 form upload. uploadAssetOffline
 * sends a file straight to the backend as multipart form data. generatePresignedUrl asks the
 * backend for an S3Asset describing an upload target, and postFileS3 posts a file to a presigned
 * URL with the signed form fields it carries. The two backend calls follow one flow: join the
 * configured base URL and path, print a curl command outside production, attach a bearer token
 * from the coroutine context, then map the status and body to an ApiResult. Each catch of
 * CancellationException rethrows it, and other exceptions become ApiResult.Error.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.AssetPurposeEnum
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.AssetValueType
import com.dalvirel.baseframework.model.PresignedUrl
import com.dalvirel.baseframework.model.PresignedUrlDTO
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import com.dalvirel.baseframework.util.SessionTokenTypeKey

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.request.forms.ChannelProvider
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.escapeIfNeeded
import io.ktor.http.isSuccess
import io.ktor.util.cio.readChannel

import java.io.File

import korlibs.io.net.http.Http

import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class AssetsApiImpl : AssetsApi() {

    /**
     * The outer try covers building the form content and the inner try covers the request, so a
     * failure at either stage returns ApiResult.Error instead of throwing.
     */
    override suspend fun uploadAssetOffline(
        organizationId: Long,
        assetPurpose: AssetPurposeEnum,
        fileName: String,
        file: File
    ): ApiResult<OfflineAsset> {
        try {
            val fileContent = MultiPartFormDataContent(formData {

                // ChannelProvider pairs the size, known up front, with a lambda that opens a read
                // channel. The file is streamed when the body is written rather than loaded into
                // memory here.
                val fileChannelProvider = ChannelProvider(file.length()) { file.readChannel() }
                // Append the file data as a binary part
                append(
                    "file",
                    fileChannelProvider,
                    Headers.build {
                        // escapeIfNeeded quotes the name only when it holds characters that would
                        // break the header value, such as spaces.
                        append(HttpHeaders.ContentDisposition, "filename=${fileName.escapeIfNeeded()}")
                    }
                )
            })

            val uploadApiMethod = HttpMethod.Post
            val uploadApiPath = "api/S3assets/upload/"
            // These headers are appended to the request and are also passed to printCurlCommand
            // and printed in the error log.
            val headersMap = hashMapOf(
                HttpHeaders.ContentType to "image/png",
                HttpHeaders.ContentDisposition to "attachment; filename=${fileName.escapeIfNeeded()}"
            )
            // These go into the URL query string, not the form. An organizationId of 42 is sent as
            // organization=42.
            val parameters = listOf(
                "organization" to organizationId.toString(),
                "purpose" to assetPurpose.value,
            )
            val contentType = ContentType.Application.Json

            // The whole try expression, success or error, is passed through unwrapData to produce
            // the declared ApiResult<OfflineAsset>.
            return try {
                val completeUrl = systemService.config.backendBaseUrl + "/${uploadApiPath}"

                // printCurlCommand runs only when systemService reports a non-production
                // environment.
                if (!systemService.isProduction()) {
                    printCurlCommand(uploadApiMethod, parameters, headersMap, fileContent, completeUrl)
                }
                // When the coroutine context has no SessionTokenTypeKey element, or getToken
                // yields null, no Authorization header is added and the request is sent
                // anonymously.
                val sessionToken = coroutineContext[SessionTokenTypeKey]
                    ?.let { it.getToken() }

                val formDataResponse = client.request {
                    url(completeUrl)
                    contentType(contentType)
                    method = uploadApiMethod
                    for (param in parameters) {
                        parameter(param.first, param.second)
                    }
                    headers {
                        headersMap.forEach { (key, value) -> append(key, value) }
                        sessionToken?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                    }
                    setBody(fileContent)
                }

                // Any 2xx status is decoded as a DataResponseWrapper. A body that does not match
                // that shape throws, and the catch below turns it into an error result.
                if (formDataResponse.status.isSuccess()) {
                    val data = formDataResponse.body<DataResponseWrapper<OfflineAsset>>()
                    ApiResult.Success(data)
                } else {
                    // The raw text is kept so it can both be logged and tried as a structured JSON
                    // error.
                    val errorMessage = formDataResponse.bodyAsText()
                    val maxChars = 500
                    // A 1200-char body becomes its first 500 chars followed by "... [1200 chars
                    // total]". Bodies of 500 chars or fewer are kept whole.
                    val shortErrorMessage =
                        errorMessage.take(maxChars) + if (errorMessage.length > maxChars) "... [${errorMessage.length} chars total]" else ""
                    println(
                        """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${uploadApiMethod.value} $uploadApiPath 
                    URL             :: $completeUrl
                    HEADERS         :: $headersMap
                    PARAMETERS      :: $parameters
                    REQUEST BODY    :: $fileContent
                    RESPONSE BODY   :: $shortErrorMessage
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                    )
                    // Try to deserialize as structured error first
                    val validationError = try {
                        // A body that is not a ValidationErrorResponse throws
                        // SerializationException. The result is then null and handling falls
                        // through to the status check.
                        Json.decodeFromString<ValidationErrorResponse>(errorMessage)
                    } catch (e: SerializationException) {
                        e.printStackTrace()
                        null
                    }
                    // Only a decoded body whose type is exactly "validation_error" becomes
                    // ValidationError. A body that decodes but carries another type is handled by
                    // status like any other failure.
                    if (validationError != null && validationError.type == "validation_error") {
                        ApiResult.ValidationError(errors = validationError.details)
                    } else when (formDataResponse.status) {
                        // A 401 maps to UnauthorizedException whatever the body says.
                        HttpStatusCode.Unauthorized -> {
                            ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                        }

                        else -> {
                            // Every other failing status keeps its numeric code and the truncated
                            // body text.
                            ApiResult.Error(
                                Http.HttpException(
                                    formDataResponse.status.value,
                                    shortErrorMessage
                                )
                            )
                        }
                    }
                }
            } catch (ex: CancellationException) {
                // This catch must come before the Exception catch because CancellationException is
                // a subtype. Rethrowing lets coroutine cancellation propagate instead of turning
                // it into an error result.
                throw ex
            } catch (ex: Exception) {
                println("Exception while executing network request :: '${ex.message}'")
                ex.printStackTrace()
                // The exception is converted by handleException before being wrapped, unlike the
                // outer catch below.
                ApiResult.Error(handleException(ex))
            }.unwrapData()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Reached for exceptions outside the inner try, such as while building the form. These
            // are wrapped unchanged, without handleException.
            return ApiResult.Error(ex)
        }

    }

    /**
     * Same request and error-mapping flow as uploadAssetOffline, but with a JSON body and no query
     * parameters.
     */
    override suspend fun generatePresignedUrl(
        name: String,
        organizationId: Long,
        assetType: AssetValueType,
        assetPurpose: AssetPurposeEnum
    ): ApiResult<S3Asset> {
        // The JSON body sends the asset type's id and the purpose enum's value, not the enum
        // objects themselves.
        val s3Asset = PresignedUrlDTO(
            name = name,
            fileType = assetType.id,
            purpose = assetPurpose.value,
            organizationId = organizationId,
        )
        val presignedApiMethod = HttpMethod.Post
        val presignedApiPath = "api/S3assets/"
        val headersMap = hashMapOf(
            HttpHeaders.ContentType to ContentType.Application.Json.toString()
        )
        val contentType = ContentType.Application.Json
        val result = try {
            val completeUrl = systemService.config.backendBaseUrl + "/${presignedApiPath}"

            if (!systemService.isProduction()) {
                // null is passed because this request has no query parameters.
                printCurlCommand(presignedApiMethod, null, headersMap, s3Asset, completeUrl)
            }
            // The token is optional here as well, and its absence just omits the Authorization
            // header.
            val sessionToken = coroutineContext[SessionTokenTypeKey]
                ?.let { it.getToken() }

            val formDataResponse = client.request {
                url(completeUrl)
                contentType(contentType)
                method = presignedApiMethod
                headers {
                    headersMap.forEach { (key, value) -> append(key, value) }
                    sessionToken?.let { append(HttpHeaders.Authorization, "Bearer $it") }
                }
                setBody<Any>(s3Asset)
            }

            // A 2xx response body is decoded as a wrapped S3Asset. Failures go through the same
            // validation, 401 and generic branches as the upload call.
            if (formDataResponse.status.isSuccess()) {
                val data = formDataResponse.body<DataResponseWrapper<S3Asset>>()
                ApiResult.Success(data)
            } else {
                val errorMessage = formDataResponse.bodyAsText()
                val maxChars = 500
                val shortErrorMessage =
                    errorMessage.take(maxChars) + if (errorMessage.length > maxChars) "... [${errorMessage.length} chars total]" else ""
                println(
                    """
                                  
                    ::::::::::::::::::::::::: RESPONSE HTTP ERROR :::::::::::::::::::::::::
                    ${presignedApiMethod.value} $presignedApiPath 
                    URL             :: $completeUrl
                    HEADERS         :: $headersMap
                    PARAMETERS      :: ${null}
                    REQUEST BODY    :: $s3Asset
                    RESPONSE BODY   :: $shortErrorMessage
                    :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
                        
                """.trimIndent()
                )
                // Try to deserialize as structured error first
                val validationError = try {
                    Json.decodeFromString<ValidationErrorResponse>(errorMessage)
                } catch (e: SerializationException) {
                    e.printStackTrace()
                    null
                }
                if (validationError != null && validationError.type == "validation_error") {
                    ApiResult.ValidationError(errors = validationError.details)
                } else when (formDataResponse.status) {
                    HttpStatusCode.Unauthorized -> {
                        ApiResult.Error(UnauthorizedException(SessionType.UNAUTHORIZED))
                    }

                    else -> {
                        ApiResult.Error(
                            Http.HttpException(
                                formDataResponse.status.value,
                                shortErrorMessage
                            )
                        )
                    }
                }
            }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            println("Exception while executing network request :: '${ex.message}'")
            ex.printStackTrace()
            ApiResult.Error(handleException(ex))
        }
        // The wrapped result, success or error, is converted to ApiResult<S3Asset> by unwrapData.
        return result.unwrapData()
    }

    /**
     * Sends no bearer token and no backend headers. Authorization comes entirely from the signed
     * form fields carried by presignedUrl.
     */
    override suspend fun postFileS3(
        presignedUrl: PresignedUrl,
        file: File
    ): ApiResult<Unit> {
        return try {
            // Missing fields throw IllegalArgumentException, which the catch below returns as
            // ApiResult.Error, so no request is sent.
            val fields = presignedUrl.fields ?: throw IllegalArgumentException("Fields must not be null")

            val response = client.request {
                url(presignedUrl.url ?: "")
                setBody(
                    MultiPartFormDataContent(
                        formData {
                            // Each signed field is required. The first null one throws inside the
                            // form builder, before the request is made.
                            append(
                                key = "acl",
                                value = fields.acl ?: throw IllegalArgumentException("ACL must not be null")
                            )
                            append(
                                key = "Content-Type",
                                value = fields.contentType ?: throw IllegalArgumentException("Content-Type must not be null")
                            )

                            append(
                                key = "key",
                                value = fields.key ?: throw IllegalArgumentException("Key must not be null")
                            )

                            append(
                                key = "AWSAccessKeyId",
                                value = fields.awsAccessKeyId
                                    ?: throw IllegalArgumentException("AWSAccessKeyId must not be null")
                            )

                            append(
                                key = "policy",
                                value = fields.policy ?: throw IllegalArgumentException("Policy must not be null")
                            )

                            append(
                                key = "signature",
                                value = fields.signature ?: throw IllegalArgumentException("Signature must not be null")
                            )
                            // The file part is appended after all policy fields, because S3 form
                            // uploads ignore fields that follow the file.
                            val fileChannelProvider = ChannelProvider(file.length()) { file.readChannel() }
                            append(
                                "file",
                                fileChannelProvider,
                                Headers.build {
                                    append(HttpHeaders.ContentType, "application/octet-stream")
                                    // The part's Content-Length is the file's size in bytes,
                                    // matching the length given to ChannelProvider.
                                    append(HttpHeaders.ContentLength, file.length().toString())
                                }
                            )

                        }
                    )
                )
                // The method is set after the body. Inside the request builder the order of these
                // assignments does not matter.
                method = HttpMethod.Post
            }

            when {
                // Any 2xx status counts as success, and the response body is discarded.
                response.status.isSuccess() -> {
                    ApiResult.Success(Unit)
                }

                else -> {
                    // Unlike the backend calls, the error body is passed in full, without
                    // truncation or validation parsing.
                    ApiResult.Error(
                        Http.HttpException(
                            response.status.value,
                            response.bodyAsText()
                        )
                    )
                }
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is wrapped unchanged, without handleException, including the
            // IllegalArgumentException from missing fields.
            ApiResult.Error(e)
        }
    }

}
