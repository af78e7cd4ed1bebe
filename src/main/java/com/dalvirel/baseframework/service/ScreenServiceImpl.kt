package com.dalvirel.baseframework.service

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.screen.IsScreenAllowedDTO
import com.dalvirel.baseframework.network.ScreenApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.io.IOException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.TimeUnit

/**
 * Default implementation of [ScreenService].
 *
 * This service acts as a decorator around [ScreenApi], adding offline resilience. If the API
 * call fails due to a connection issue (e.g., no network), it attempts to fall back to a
 * cached validation state. If a valid cache exists for the specific device, it grants
 * permission. If no cache exists or the cache is stale, it propagates the original error.
 *
 * @property api The [ScreenApi] used for making network requests.
 * @property storage The [StorageService] for caching the last successful validation state.
 */
class ScreenServiceImpl(
    private val api: ScreenApi,
    private val storage: StorageService,
) : ScreenService {

    /**
     * Checks if a screen is allowed, attempting a network call first and falling back to a
     * local cache on connection errors.
     *
     * Logic Flow:
     * 1. Attempt network call via [api.isScreenAllowed].
     * 2. On [ApiResult.Success]:
     * - If allowed, cache the device ID and current timestamp. Return the result.
     * - If not allowed, do not cache. Return the result.
     * 3. On [ApiResult.ValidationError] or an [ApiResult.Error] that is not a connection error:
     * Return it immediately.
     * 4. On [ApiResult.Error] with a connection error:
     * - Read cache for the specific [name] using a dynamic Namespaced Key.
     * - Return [ApiResult.Success] if a non-stale cache entry is found, otherwise
     * return the original error.
     *
     * The key contains [name], so several devices can keep their cached states side by side.
     */
    override suspend fun isScreenAllowed(name: String): ApiResult<IsScreenAllowedDTO> {
        // The network is always asked first; the cache is read only after a connection error,
        // never after a success.
        val apiResult = api.isScreenAllowed(name)

        return when (apiResult) {
            is ApiResult.Success -> {
                val response = apiResult.data
                // Null data and a denial are both left uncached, and neither removes an earlier
                // allowed entry, so that entry can still answer offline until it expires.
                if (response?.isAllowed == true) {
                    // 1. Wrap the incoming ID in the cache entry.
                    val entry = LastValidatedDevice(
                        deviceId = name,
                        timestamp = System.currentTimeMillis()
                    )

                    // 2. Generate the unique key for this specific device ID.
                    val cacheKey = key(entry)

                    // 3. Store it using the automatic mapping logic (Primitive vs Serialize).
                    storage.putEntry(entry, cacheKey)
                }
                apiResult
            }

            is ApiResult.Error -> {
                // Check if this is a connection error (e.g., no network).
                // If it's a business logic error or other failure, we propagate it immediately.
                if (apiResult.exception?.isConnectionError() == true) {

                    // Reading only needs the key, built from the raw ID.
                    val cacheKey = key(name)
                    // LastValidatedDevice is not a primitive, so this reads a JSON string; a
                    // missing or undecodable entry yields null and the original error is returned.
                    val lastValidatedEntry = storage.getEntry<LastValidatedDevice>(cacheKey)
                    // Expiry is strict: an entry stored 23 hours ago passes, one stored exactly 24
                    // hours (86,400,000 ms) ago does not.
                    val now = System.currentTimeMillis()

                    // If entry exists and is not expired, return Success.
                    if (lastValidatedEntry != null && now - lastValidatedEntry.timestamp < CACHE_EXPIRATION_MS) {
                        // Only the allowed flag is rebuilt; nothing else from the earlier response
                        // is kept in the cache.
                        ApiResult.Success(
                            IsScreenAllowedDTO(true)
                        )
                    } else {
                        apiResult // No usable cache, return the original connection error.
                    }
                } else {
                    apiResult // Not a connection error, propagate the original failure.
                }
            }

            is ApiResult.ValidationError -> apiResult // Propagate validation errors directly.
        }
    }

    // --- Configuration ---

    companion object {
        // Base prefix. We append the ID later to make it dynamic.
        private const val VALIDATED_DEVICE_KEY_PREFIX = "validated_device__"

        // Cache valid for 24 hours.
        private val CACHE_EXPIRATION_MS = TimeUnit.HOURS.toMillis(24)
    }

    /**
     * Generates the unique storage key by appending the Entry's id.
     * This defines the key for Serialization and Reading.
     */
    private fun key(entry: LastValidatedDevice): String = "$VALIDATED_DEVICE_KEY_PREFIX${entry.deviceId}"

    /**
     * Generates the unique storage key from a raw ID.
     * This is specifically used for **Reading** the cache before we have the full Entry object.
     */
    private fun key(deviceId: String): String = "$VALIDATED_DEVICE_KEY_PREFIX$deviceId"

    // --- Storage Mapping ---

    /**
     * Chooses how a value of type [T] is kept under [keyName]: primitive types are stored
     * directly, any other type is stored as a JSON string.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> storageStrategy(keyName: String): StorageStrategy<T> =
        when (T::class) {
            // Each primitive needs a DataStore key of the matching type, and reified T lets its
            // class be compared at runtime. Any other class, LastValidatedDevice included, falls
            // through to a JSON string key.
            String::class -> Primitive(stringPreferencesKey(keyName))
            Int::class -> Primitive(intPreferencesKey(keyName))
            Boolean::class -> Primitive(booleanPreferencesKey(keyName))
            Long::class -> Primitive(longPreferencesKey(keyName))
            Float::class -> Primitive(floatPreferencesKey(keyName))
            Double::class -> Primitive(doublePreferencesKey(keyName))
            else -> Serialize<T>(stringPreferencesKey(keyName))
        } as StorageStrategy<T>

    /**
     * Writes [value] under [keyName], serializing it to JSON when it is not a primitive.
     */
    private suspend inline fun <reified T : Any> StorageService.putEntry(value: T, keyName: String) {
        // The default Json instance, so writes use the same settings as reads.
        val json: Json = Json
        when (val strategy = storageStrategy<T>(keyName)) {
            is Primitive -> put(strategy.key, value)
            is Serialize -> put(strategy.key, json.encodeToString(serializer<T>(), value))
        }
    }

    /**
     * Reads the value stored under [keyName]. A stored JSON string that cannot be decoded
     * yields null.
     */
    private suspend inline fun <reified T : Any> StorageService.getEntry(keyName: String): T? {
        // With default Json settings, an entry whose fields no longer match the class fails to
        // decode and reads as null.
        val json: Json = Json
        return when (val strategy = storageStrategy<T>(keyName)) {
            is Primitive -> get(strategy.key)
            is Serialize -> get(strategy.key)?.let { stored ->
                try {
                    // The nullable serializer lets a stored JSON null decode to null instead of
                    // throwing.
                    json.decodeFromString(serializer<T>().nullable, stored)
                } catch (e: Exception) {
                    // Any decode failure counts as no entry rather than propagating.
                    null
                }
            }
        }
    }

    // --- Error Checking ---

    /**
     * Determines if a given throwable should be considered a connection problem.
     */
    private fun Throwable.isConnectionError(): Boolean {
        // UnresolvedAddressException is not an IOException, so it needs its own branch; every
        // other non-IO throwable is returned to the caller unchanged.
        return when (this) {
            // This exception is thrown when DNS lookup fails (e.g., no internet connection).
            is UnresolvedAddressException -> true
            // Covers broader I/O issues like SocketTimeoutException or generic connection failures.
            is IOException -> true
            else -> false
        }
    }
}
