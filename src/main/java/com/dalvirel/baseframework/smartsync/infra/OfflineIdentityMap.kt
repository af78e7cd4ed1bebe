/*
 * Keeps a stored mapping from UI-side string IDs to server-assigned Long IDs, so deferred IDs can
 * be turned into server IDs once an item syncs. The map is loaded from storage on first access and
 * rewritten in full as JSON on each registration, under a mutex. Registering emits the item on a
 * shared flow that waiting resolvers watch, then runs the listeners whose dependencies match the
 * source. Resolving an unsynced ID checks the map first, then waits up to a timeout for a matching
 * event.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.service.StorageService
import com.dalvirel.baseframework.service.get
import com.dalvirel.baseframework.service.put
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.SyncedItem
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json


class OfflineIdentityMap(
    private val storage: StorageService,
) {
    // Listener registration
    private data class ResolutionListener(
        val dependencies: Set<RepoType>,
        val callback: suspend (SyncedItem) -> Unit,
    ) {
        /**
         * Matches on runtime class rather than equality, so any instance of the same RepoType
         * class counts as a dependency.
         */
        fun dependsOn(source: RepoType): Boolean = dependencies.any { it::class == source::class }
    }

    /**
     * Guarded by synchronizing on the list itself; register copies it so callbacks run outside
     * that lock.
     */
    private val resolutionListeners = mutableListOf<ResolutionListener>()
    /**
     * Has no replay, so an item emitted with no collector is not kept; resolve covers this by
     * re-reading the map after subscribing.
     */
    private val _resolutionEvents = MutableSharedFlow<SyncedItem>()

    fun addOnResolutionListener(
        dependencies: Set<RepoType>,
        listener: suspend (SyncedItem) -> Unit,
    ) {
        synchronized(resolutionListeners) {
            resolutionListeners += ResolutionListener(dependencies, listener)
        }
    }

    // Storage
    private val mutex = Mutex()
    private val key = "offline_identity_map"

    /**
     * The first access blocks its thread until storage loads; the ConcurrentHashMap lets resolve
     * read entries without taking the mutex.
     */
    private val map: MutableMap<String, Long> by lazy {
        runBlocking { ConcurrentHashMap(loadMap()) }
    }

    // Register a new synced item
    suspend fun register(
        item: SyncedItem,
        source: RepoType,
    ) = mutex.withLock {
        val (uiId, serverId) = item
        // Registering the same uiId again replaces its earlier server ID.
        map[uiId] = serverId
        storage.put(key, Json.encodeToString(map))
        log.info { "Registered $uiId -> $serverId from ${source.key} (total: ${map.size})" }

        // Emit the resolution event
        _resolutionEvents.emit(item)

        // Matching callbacks run one after another, in registration order, while the mutex is
        // still held.
        val listeners =
            synchronized(resolutionListeners) {
                resolutionListeners.toList()
            }
        listeners
            .filter { it.dependsOn(source) }
            .forEach {
                it.callback(item)
            }
    }

    // Resolve a deferred ID to a server ID. If the item is not synced, wait up to timeoutMs for it to resolve
    suspend fun resolve(
        def: DeferredId,
        timeoutMs: Long = 0L,
    ): Long? =
        when (def) {
            is DeferredId.Synced -> {
                // A synced ID already carries its server ID, so the map is not consulted.
                def.id
            }

            is DeferredId.UnSynced -> {
                map[def.uiId] ?: run {
                    val resolved =
                        withTimeoutOrNull(timeoutMs) {
                            val subscribed = CompletableDeferred<Unit>()
                            val event =
                                async {
                                    _resolutionEvents
                                        .onSubscription { subscribed.complete(Unit) }
                                        .filter {
                                            it.originalUiId == def.uiId
                                        }.first()
                                        .serverId
                                }
                            // Waits until the collector is subscribed, so no emission after this
                            // point can be missed.
                            subscribed.await()
                            // Re-checking the map catches a registration made between the first
                            // lookup and the subscription; if found, the waiting collector is
                            // cancelled.
                            map[def.uiId]?.also { event.cancel() } ?: event.await()
                        }
                    log.debug {
                        "Resolve(${def.uiId}) -> ${resolved ?: "not found"}"
                    }
                    resolved
                }
            }

            is DeferredId.None -> {
                null
            }
        }

    // Find the local UI ID for a given server ID
    fun findLocalUiId(serverId: Long): String? = map.entries.find { it.value == serverId }?.key

    /**
     * A missing key gives an empty map; a malformed stored value makes decodeFromString throw.
     */
    private suspend fun loadMap(): Map<String, Long> =
        storage.get<String>(key)?.let { Json.decodeFromString<Map<String, Long>>(it) }
            ?: emptyMap()
}
