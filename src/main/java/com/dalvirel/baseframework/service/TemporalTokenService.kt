/*
 * Contract for fetching and caching a temporary token keyed by user id.
 */
package com.dalvirel.baseframework.service

interface TemporalTokenService {
    suspend fun getTemporaryToken(userId: Long): String?
    suspend fun cacheToken(userId: Long, token: String)
}
