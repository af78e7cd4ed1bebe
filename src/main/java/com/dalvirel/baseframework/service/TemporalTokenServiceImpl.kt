/*
 * Keeps a per-user cache of temporary access tokens and fetches a new token through a
 * primary-session login when there is no fresh entry. Both public methods hold one mutex, so the
 * lookup, the network fetch and the cache write happen one caller at a time.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.network.AuthApi
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import kotlin.time.Duration.Companion.hours
import kotlin.time.TimeSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TemporalTokenServiceImpl(
    private val authApi: AuthApi
) : TemporalTokenService {
    /**
     * Guards the cache, so concurrent callers wait rather than starting duplicate fetches.
     */
    private val mutex = Mutex()
    private val cache = mutableMapOf<Long, TokenCacheEntry>()

    // Cached tokens are treated as valid for 23 hours after being stored.
    private data class TokenCacheEntry(
        val token: String,
        val expiresAt: TimeSource.Monotonic.ValueTimeMark = TimeSource.Monotonic.markNow() + 23.hours
    )

    override suspend fun getTemporaryToken(userId: Long): String? =
        mutex.withLock {
            // An expired entry counts as a miss but stays in the map until a successful fetch
            // overwrites it.
            cache[userId]?.takeIf { it.expiresAt.hasNotPassedNow() }?.token
                ?: getTempToken(userId).let { result ->
                    if (result is ApiResult.Success) {
                        val token = result.childData.access
                        // A null access token is returned without being cached, so the next call
                        // fetches again.
                        if (token != null) {
                            cache[userId] = TokenCacheEntry(token)
                        }
                        token
                    } else null
                }
        }

    override suspend fun cacheToken(userId: Long, token: String) {
        mutex.withLock {
            // Replaces any existing entry and restarts its 23-hour window.
            cache[userId] = TokenCacheEntry(token)
        }
    }

    private suspend fun getTempToken(personId: Long): ApiResult<UserSessionDTO> =
        withContext(SessionTokenTypeContext(SessionTokenType.PRIMARY)) {
            authApi.loginByPrimarySession(
                personId,
                false
            )
        }
}
