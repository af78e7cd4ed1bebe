/*
 * Stores each user's login session and credential hash as a JSON record in key-value storage, so a
 * user can sign in again offline and a session can be restored later. onLoginSuccess writes the
 * record under a per-user key and marks that user as active. authenticateOffline,
 * restoreActiveSession, verifyCredentials and updateCredentialHash read the record back. The
 * active-user key is the shared state: isSessionExpired watches it, and logout and clearSession
 * remove it. Expiration is the JWT exp claim in epoch seconds, and 0 means no claim was found.
 */
package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.exception.InvalidCredentialsException
import com.dalvirel.baseframework.exception.SessionExpiredException
import com.dalvirel.baseframework.exception.UserUnknownException
import com.dalvirel.baseframework.model.UserSessionDTO
import com.dalvirel.baseframework.model.result.Outcome
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Default [SessionStoreService] implementation backed by [StorageService] and [CryptoService].
 */
class SessionStoreServiceImpl(
    private val storageService: StorageService,
    private val cryptoService: CryptoService,
) : SessionStoreService {

    /**
     * Emits false while no user is active, since the storage default is an empty string. Otherwise
     * it inverts the validity flow for the active user. flatMapLatest cancels the previous user's
     * pending timer whenever the active user changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    override val isSessionExpired: Flow<Boolean> =
        storageService
            .getFlow(stringPreferencesKey(ACTIVE_USER_KEY), "")
            .flatMapLatest { activeUser ->
                if (activeUser.isEmpty()) {
                    flowOf(false)
                } else {
                    expirationFlowFor(activeUser).map { !it }
                }
            }

    /**
     * Emits true while the stored session is valid and false once it lapses. A missing or
     * undecodable record falls back to a default UserSessionData. A non-positive expiration counts
     * as non-expiring. Each new stored value restarts the timer.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    internal fun expirationFlowFor(username: String): Flow<Boolean> =
        storageService
            .getFlow(
                stringPreferencesKey(sessionKey(username)),
                Json.encodeToString(UserSessionData.serializer(), UserSessionData()),
            )
            .map { runCatching { Json.decodeFromString(UserSessionData.serializer(), it) }.getOrDefault(UserSessionData()) }
            .flatMapLatest { data ->
                if (data.expiration <= 0L) {
                    flowOf(true)
                } else {
                    flow {
                        // Expiration is in seconds, so it is scaled to milliseconds before the
                        // clock is subtracted. For example, expiration 1000 at now 999500 ms gives
                        // 500 ms: the flow emits true, waits 500 ms, then emits false.
                        val remainingMs = data.expiration * 1000 - Clock.System.now().toEpochMilliseconds()
                        if (remainingMs > 0) {
                            emit(true)
                            delay(remainingMs)
                            emit(false)
                        } else {
                            emit(false)
                        }
                    }
                }
            }

    override suspend fun onLoginSuccess(username: String, password: String, session: UserSessionDTO) {
        val credentialHash = hash(username, password)
        // A missing access token, an unparsable token or a token without exp all give 0, which the
        // readers below treat as never expiring.
        val expiration = session.access?.let { parseExpiration(it) } ?: 0L

        val data = UserSessionData(
            credentialHash = credentialHash,
            session = session,
            expiration = expiration,
        )
        // The record is written before the user is marked active, so observers of the active key
        // find the new record rather than a stale or missing one.
        storageService.put(stringPreferencesKey(sessionKey(username)), Json.encodeToString(UserSessionData.serializer(), data))
        storageService.put(stringPreferencesKey(ACTIVE_USER_KEY), username)

        log.info { "Session persisted for '$username' (expires: ${expiration.takeIf { it > 0 }?.let { Instant.fromEpochSeconds(it).toString() } ?: "unknown"})" }
    }

    override suspend fun authenticateOffline(username: String, password: String): Outcome<UserSessionDTO> {
        // Both corrupt JSON and a stored JSON null decode to null, and each is reported as an
        // unknown user.
        val data = storageService.get(stringPreferencesKey(sessionKey(username)))
            ?.let { runCatching { Json.decodeFromString(UserSessionData.serializer().nullable, it) }.getOrNull() }

        if (data == null) {
            log.info { "No stored session found for '$username'" }
            return Outcome.Failure(UserUnknownException())
        }

        val expectedHash = hash(username, password)
        // A record whose hash is null never matches.
        if (data.credentialHash?.equals(expectedHash) != true) {
            log.info { "Credential hash mismatch for '$username'" }
            return Outcome.Failure(InvalidCredentialsException())
        }

        // expiration == 0 means no JWT exp claim was present; treat as non-expiring.
        if (data.expiration > 0L && nowSeconds() >= data.expiration) {
            log.info { "Stored session for '$username' has expired." }
            // This deletes the record as well as the active-user key, so later offline attempts
            // for this user fail as unknown rather than expired.
            clearSession(username)
            return Outcome.Failure(SessionExpiredException())
        }

        // Marking the user active is what makes isSessionExpired start tracking this session.
        storageService.put(stringPreferencesKey(ACTIVE_USER_KEY), username)
        return Outcome.Success(data.session)
    }

    override suspend fun restoreActiveSession(): UserSessionDTO? {
        val activeUser = storageService.get(stringPreferencesKey(ACTIVE_USER_KEY))
        if (activeUser == null) {
            log.info { "No active user to restore" }
            return null
        }

        val data = storageService.get(stringPreferencesKey(sessionKey(activeUser)))
            ?.let { runCatching { Json.decodeFromString(UserSessionData.serializer().nullable, it) }.getOrNull() }
        if (data == null) {
            log.info { "No session data found for active user '$activeUser'" }
            return null
        }

        // expiration == 0 means no JWT exp claim was present; treat as non-expiring.
        if (data.expiration <= 0L || nowSeconds() < data.expiration) {
            log.info { "Restored session for '$activeUser'" }
            return data.session
        }

        log.info { "Session for active user '$activeUser' has expired" }
        clearSession(activeUser)
        return null
    }

    override suspend fun onLogout() {
        val activeUser = storageService.get(stringPreferencesKey(ACTIVE_USER_KEY))
            ?: return

        // Only the active marker is removed. The per-user record stays, so authenticateOffline can
        // still succeed after logout.
        storageService.remove(stringPreferencesKey(ACTIVE_USER_KEY))
        log.info { "Active user cleared (logout for '$activeUser')" }
    }

    override suspend fun verifyCredentials(username: String, password: String): Boolean {
        val data = storageService.get(stringPreferencesKey(sessionKey(username)))
            ?.let { runCatching { Json.decodeFromString(UserSessionData.serializer().nullable, it) }.getOrNull() }
        // Returns false for an unknown user, an unreadable record or a missing hash.
        return data?.credentialHash?.equals(hash(username, password)) == true
    }

    override suspend fun updateCredentialHash(username: String, password: String) {
        val key = stringPreferencesKey(sessionKey(username))
        // Without an existing record this does nothing, and no record is created.
        val data = storageService.get(key)
            ?.let { runCatching { Json.decodeFromString(UserSessionData.serializer().nullable, it) }.getOrNull() }
            ?: return

        val updated = data.copy(credentialHash = hash(username, password))
        storageService.put(key, Json.encodeToString(UserSessionData.serializer(), updated))
    }

    /**
     * The username is joined with a colon before hashing, so the same password gives different
     * hashes for different users.
     */
    private fun hash(username: String, password: String): String =
        cryptoService.hash("$username:$password")

    internal suspend fun clearSession(username: String) {
        storageService.remove(stringPreferencesKey(sessionKey(username)))
        storageService.remove(stringPreferencesKey(ACTIVE_USER_KEY))
    }

    /**
     * Extracts the `exp` claim from a JWT without verifying the signature.
     * Returns null if the claim is missing or the token cannot be decoded.
     */
    @OptIn(ExperimentalEncodingApi::class)
    private fun parseExpiration(token: String): Long? {
        // The payload is the second dot-separated segment. It is padded to a multiple of 4 because
        // JWT base64url drops the padding. For example, a length of 10 becomes 12 with two '='
        // characters.
        val padded = token.split(".").getOrNull(1)
            ?.let { payload ->
                val length = payload.length
                payload.padEnd((length + 3) / 4 * 4, '=')
            } ?: run {
            log.warn { "Invalid JWT format: missing payload segment" }
            return null
        }
        return runCatching {
            // A non-numeric or absent exp yields null. Decoding or JSON errors are logged and also
            // yield null.
            Base64.UrlSafe.decode(padded)
                .decodeToString()
                .let(Json::parseToJsonElement)
                .jsonObject["exp"]
                ?.jsonPrimitive
                ?.longOrNull
        }.onFailure { log.error(it) { "Failed to decode JWT payload" } }
            .getOrNull()
    }

    /**
     * Epoch seconds from the system clock, on the same scale as the stored expiration.
     */
    internal fun nowSeconds(): Long =
        System.currentTimeMillis() / 1000

    private companion object {
        /** Storage key for the currently active username. */
        const val ACTIVE_USER_KEY = "active_user"

        /** Prefix for per-user session storage entries. */
        const val USER_SESSION_PREFIX = "user_session"
        /**
         * Produces keys such as "user_session:alice". The username is inserted as-is.
         */
        fun sessionKey(username: String) = "$USER_SESSION_PREFIX:$username"
    }
}
