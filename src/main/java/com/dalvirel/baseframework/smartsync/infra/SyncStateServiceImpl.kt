package com.dalvirel.baseframework.smartsync.infra

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.Primitive
import com.dalvirel.baseframework.service.Serialize
import com.dalvirel.baseframework.service.StorageService
import com.dalvirel.baseframework.service.StorageStrategy
import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.SyncConflictInfo
import com.dalvirel.baseframework.smartsync.core.isEqualTo
import com.dalvirel.baseframework.smartsync.core.getSmartSyncJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal class SyncStateServiceImpl(
    private val storage: StorageService,
    private val networkService: NetworkService,
    private val offlineIdentityMap: OfflineIdentityMap,
    private val deviceService: DeviceService,
) : SyncStateService {

    class StorageEntry<T>(
        val get: suspend (Long) -> T,
        val put: suspend (Long, T) -> Unit,
        val flow: (Long) -> Flow<T>
    )

    // Primitive types are stored directly; everything else is stored as JSON text.
    private inline fun <reified T : Any> storageEntry(
        crossinline key: (Long) -> String,
        default: T
    ): StorageEntry<T> {
        /**
         * The storage strategy is rebuilt on each call from the reified type.
         */
        return StorageEntry(
            get = { id ->
                val name = key(id)
                val s: StorageStrategy<*> = when (T::class) {
                    String::class -> Primitive<String>(stringPreferencesKey(name))
                    Int::class -> Primitive<Int>(intPreferencesKey(name))
                    Boolean::class -> Primitive<Boolean>(booleanPreferencesKey(name))
                    Long::class -> Primitive<Long>(longPreferencesKey(name))
                    Float::class -> Primitive<Float>(floatPreferencesKey(name))
                    Double::class -> Primitive<Double>(doublePreferencesKey(name))
                    else -> Serialize<T>(stringPreferencesKey(name))
                }
                when (s) {
                    is Primitive<*> -> storage.get(s.key as Preferences.Key<T>) ?: default
                    is Serialize<*> -> {
                        val stored = storage.get(s.key)
                        stored?.let {
                            try {
                                // A stored value that no longer decodes, such as one saved in an
                                // older shape, reads as the default instead of throwing.
                                getSmartSyncJson().decodeFromString<T?>(it)
                            } catch (e: Exception) {
                                null
                            }
                        } ?: default
                    }
                }
            },
            put = { id, value ->
                val name = key(id)
                val s: StorageStrategy<*> = when (T::class) {
                    String::class -> Primitive<String>(stringPreferencesKey(name))
                    Int::class -> Primitive<Int>(intPreferencesKey(name))
                    Boolean::class -> Primitive<Boolean>(booleanPreferencesKey(name))
                    Long::class -> Primitive<Long>(longPreferencesKey(name))
                    Float::class -> Primitive<Float>(floatPreferencesKey(name))
                    Double::class -> Primitive<Double>(doublePreferencesKey(name))
                    else -> Serialize<T>(stringPreferencesKey(name))
                }
                when (s) {
                    is Primitive<*> -> storage.put(s.key as Preferences.Key<T>, value)
                    is Serialize<*> -> storage.put(s.key, getSmartSyncJson().encodeToString(value))
                }
            },
            flow = { id ->
                val name = key(id)
                val s: StorageStrategy<*> = when (T::class) {
                    String::class -> Primitive<String>(stringPreferencesKey(name))
                    Int::class -> Primitive<Int>(intPreferencesKey(name))
                    Boolean::class -> Primitive<Boolean>(booleanPreferencesKey(name))
                    Long::class -> Primitive<Long>(longPreferencesKey(name))
                    Float::class -> Primitive<Float>(floatPreferencesKey(name))
                    Double::class -> Primitive<Double>(doublePreferencesKey(name))
                    else -> Serialize<T>(stringPreferencesKey(name))
                }
                when (s) {
                    is Primitive<*> -> storage.getFlow(s.key as Preferences.Key<T>, default)
                    is Serialize<*> -> {
                        // The missing-key default is passed as JSON so it goes through the same
                        // decode path; undecodable text also falls back to the default.
                        storage.getFlow(s.key, getSmartSyncJson().encodeToString(default)).map { stored ->
                            (stored as String?)?.let { runCatching { getSmartSyncJson().decodeFromString<T?>(it) }.getOrNull() }
                                ?: default
                        }
                    }
                }
            }
        )
    }

    /**
     * Keys are the stored names, so changing a prefix leaves earlier values unread.
     */
    private val proctorSetup = storageEntry<Boolean>(
        key = { orgId -> "setup_org_$orgId" },
        default = false
    )

    private val assessmentSetup = storageEntry<Boolean>(
        key = { orgId -> "setup_org_assessment_$orgId" },
        default = false
    )

    private val userSetup = storageEntry<Set<RepoType>>(
        key = { userId -> "setup_user_$userId" },
        default = emptySet()
    )

    private val pendingSyncs = storageEntry<Set<RepoDescriptor>>(
        key = { orgId -> "pending_sync_entries_$orgId" },
        default = emptySet()
    )

    private val conflicts = storageEntry<Map<RepoDescriptor, List<SyncConflictInfo>>>(
        key = { orgId -> "sync_conflicts_$orgId" },
        default = emptyMap()
    )

    /**
     * Only a connection with internet counts; any other state is treated as offline.
     */
    private fun isConnected(): Boolean =
        networkService.networkState.value == NetworkState.CONNECTED_WITH_INTERNET

    /**
     * While offline this reports false, meaning setup is postponed; it does not record anything as
     * done.
     */
    override suspend fun needsProctorSetup(orgId: Long): Boolean =
        if (!isConnected()) false else !proctorSetup.get(orgId)

    override suspend fun markProctorSetupCompleted(orgId: Long) {
        proctorSetup.put(orgId, true)
    }

    override suspend fun getPendingUserSetup(
        userId: Long,
        orgId: Long?
    ): Set<RepoType> {
        // Offline means nothing is reported as pending, so callers will not start setup without a
        // connection.
        if (!isConnected()) return emptySet()

        // Assessment completion is stored per organisation, not per user; a null orgId counts as
        // not completed.
        val assessmentSetupCompleted = orgId?.let { assessmentSetup.get(it) } ?: false

        val completed =
            userSetup.get(userId) +
                    setOfNotNull(
                        if (assessmentSetupCompleted) RepoType.Assessment else null
                    )

        // For example, if userSetupTypes is {A, B, Assessment} and A is stored as done with the
        // org's assessment finished, only {B} is returned.
        return RepoType.userSetupTypes - completed
    }

    override suspend fun markUserSetupCompleted(
        userId: Long,
        repo: RepoType,
        orgId: Long?
    ) {
        // With a null orgId, Assessment is recorded in the per-user set instead.
        if (repo == RepoType.Assessment && orgId != null) {
            assessmentSetup.put(orgId, true)
        } else {
            val current = userSetup.get(userId)
            userSetup.put(userId, current + repo)
        }
    }

    override suspend fun getPendingSyncs(orgId: Long): Set<RepoDescriptor> {
        // Stored entries are kept; they are only hidden until both checks pass.
        if (!isConnected() || !deviceService.isSyncAllowed()) {
            return emptySet()
        }
        return pendingSyncs.get(orgId)
    }

    override fun observeConflicts(orgId: Long): Flow<Map<RepoDescriptor, List<SyncConflictInfo>>> {
        return conflicts.flow(orgId)
    }

    override suspend fun updateSyncState(
        orgId: Long,
        repo: RepoDescriptor,
        isPending: Boolean,
        conflicts: List<SyncConflictInfo>
    ) {
        val currentPending = pendingSyncs.get(orgId)
        val updatedPending = if (isPending) {
            // Adding uses plain set equality, so descriptors that differ only in fields other than
            // type and user can sit side by side.
            currentPending + repo
        } else {
            // Removal matches on repo type and on user ids that are equal through the offline
            // identity map, so every entry for that user and type is cleared, not only the exact
            // descriptor.
            currentPending.filter {
                it.repoType != repo.repoType || !it.userId.isEqualTo(repo.userId, offlineIdentityMap)
            }.toSet()
        }
        pendingSyncs.put(orgId, updatedPending)

        val currentConflicts = this.conflicts.get(orgId)
        val updatedConflicts = if (conflicts.isEmpty()) {
            // Conflicts are keyed by the exact descriptor, unlike the looser match used for
            // pending entries.
            currentConflicts - repo
        } else {
            currentConflicts + (repo to conflicts)
        }
        this.conflicts.put(orgId, updatedConflicts)
    }
}
