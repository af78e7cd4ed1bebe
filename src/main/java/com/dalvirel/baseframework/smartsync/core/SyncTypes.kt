/*
 * Helpers for the sync layer's ids, cache items and errors. DeferredId values are built from
 * nullable Longs or cache items, then compared or turned into storage keys with an
 * OfflineIdentityMap. Change records are filtered and mapped to conflict summaries, and Throwables
 * are sorted into retryable or not and reduced to a message.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.network.ValidationErrorResponse
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import korlibs.io.net.http.Http
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

// =========================================================================
// DeferredId Extensions
// =========================================================================

fun Long?.deferredId(): DeferredId = this?.let { DeferredId.Synced(it) } ?: DeferredId.None

/**
 * Ids of the same kind compare directly; a Synced and an UnSynced match only when the map resolves
 * the UnSynced side to the Synced id, and None matches only via the first check.
 */
suspend fun DeferredId.isEqualTo(other: DeferredId, map: OfflineIdentityMap): Boolean {
    if (this == other) return true
    if (this is DeferredId.Synced && other is DeferredId.Synced) return id == other.id
    if (this is DeferredId.UnSynced && other is DeferredId.UnSynced) return uiId == other.uiId
    if (this is DeferredId.Synced && other is DeferredId.UnSynced) return map.resolve(other) == id
    if (this is DeferredId.UnSynced && other is DeferredId.Synced) return map.resolve(this) == other.id
    return false
}

/**
 * Converts a DeferredId to a storage key, or null when there is no id.
 */
fun DeferredId.toStorageKey(offlineIdentityMap: OfflineIdentityMap, prefix: String = ""): String? {
    // A Synced result gets the prefix, e.g. Synced(42) with "task_" gives "task_42", while an
    // UnSynced key is its bare uiId.
    val id = unresolved(offlineIdentityMap)
    return when (id) {
        is DeferredId.None -> null
        is DeferredId.Synced -> "$prefix${id.id}"
        is DeferredId.UnSynced -> id.uiId
    }
}

// =========================================================================
// Cache & Entity Extensions
// =========================================================================

val networkSerializersModule = SerializersModule {
    // Any Json built with this module serializes contextual DeferredId properties with
    // DeferredIdAsNullableLongSerializer.
    contextual(DeferredId::class, DeferredIdAsNullableLongSerializer)
}

fun CacheItem<*>?.deferredId(): DeferredId {
    if (this is CacheItem.Local) {
        // A never-synced local item is known only by its uiId; otherwise a null entity id yields
        // None.
        return if (isNeverSynced) DeferredId.UnSynced(uiId) else entity.id.deferredId()
    } else if (this is CacheItem.Synced) {
        return entity.id.deferredId()
    } else {
        return DeferredId.None
    }
}

/**
 * Null when the operation carries no entity.
 */
fun <R : Identifiable, W : Identifiable> ChangeRecord<W>.toCacheItemOrNull(convert: (W) -> R): CacheItem.Local<R>? =
    operation.entity?.let { CacheItem.Local(convert(it), uiId) }

val Collection<ChangeRecord<*>>.conflicts: List<ChangeRecord<*>>
    get() = filter { it.state is ChangeState.PermanentError }

fun Collection<ChangeRecord<*>>.isPending(): Boolean = isNotEmpty() && any { it.shouldSync }

// =========================================================================
// Mappers & Extractors
// =========================================================================

fun ChangeRecord<*>.toConflictInfo(displayName: (Identifiable?) -> String?) =
    SyncConflictInfo(
        uiId = uiId,
        errorMessage = (state as ChangeState.PermanentError).message,
        displayName = displayName(operation.entity),
        operation = operation.name,
        timestamp = timestamp
    )

/**
 * Every record must already be in PermanentError, e.g. taken from conflicts, since the mapper
 * casts its state.
 */
fun List<ChangeRecord<*>>.toConflictInfo(displayName: (Identifiable?) -> String?): List<SyncConflictInfo> =
    map { it.toConflictInfo(displayName) }

/**
 * Non-HTTP failures and 5xx are retried: 503 gives true, 422 gives false.
 */
fun Throwable.isRetryable(): Boolean {
    return this !is Http.HttpException || statusCode >= 500
}

fun Throwable.extractMessage(): String {
    if (this is Http.HttpException) {
        // Joins the body's validation details with "; ", e.g. "a; b", an empty list giving ""; any
        // decoding failure falls back to statusText.
        val backendMessage = runCatching {
            Json.decodeFromString<ValidationErrorResponse>(msg)
                .details
                .joinToString("; ") { it.detail }
        }.getOrElse { statusText }

        return backendMessage
    } else {
        return message ?: "Unknown error"
    }
}
