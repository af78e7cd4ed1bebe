/*
 * Used as a Ktor header block: copies every caller header into the builder, then adds a Bearer
 * Authorization header only when a token is present.
 */
package com.dalvirel.baseframework.network

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

class AuthHeaders(
    private val headers: Map<String, String>?,
    private val token: String?,
): (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        headers?.forEach {
            builder.append(it.key, it.value)
        }
        token?.let{
            builder.append(HttpHeaders.Authorization, "Bearer $token")
        }
    }
}
