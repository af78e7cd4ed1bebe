package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.ActivitySettingsScope
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.InvalidActivitySettingsException
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.activityType
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.ActivitySettingsRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.SyncStatus

import java.util.NoSuchElementException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * See [ActivitySettingsService].
 *
 * CRUD set:
 * - [all]/[syncStatus] — combine Primary + Secondary slices.
 * - [get] — looks the item up in the Primary slice first, then in the Secondary slice.
 * - [refresh] — force sync per token slice; returns failure from either.
 * - [create] — routes to the slice matching the caller-supplied [SessionTokenType], using [ActivitySettings.activityType].
 * - [update]/[delete] — route to the slice matching the caller-supplied [SessionTokenType].
 *
 * [create] and [update] validate the entity via [ActivitySettings.validate] first; invalid entries
 * short-circuit to [Outcome.Failure] with [InvalidActivitySettingsException], never hitting the cache layer.
 */
class ActivitySettingsServiceImpl(
    private val repository: ActivitySettingsRepository,
    private val authService: AuthService
) : ActivitySettingsService {

    // ===== Conventional CRUD =====
    override fun all(type: ActivityType, token: SessionTokenType): Flow<List<CacheItem<ActivitySettings>>> =
        repository.all(type, token)

    /**
     * combine emits only after both slices have emitted once. Primary items always come before
     * Secondary ones in the list.
     */
    override fun all(type: ActivityType): Flow<List<CacheItem<ActivitySettings>>> =
        combine(
            repository.all(type, SessionTokenType.PRIMARY),
            repository.all(type, SessionTokenType.SECONDARY)
        ) { primary, secondary -> primary + secondary }

    override fun syncStatus(type: ActivityType): Flow<SyncStatus> =
        combine(
            repository.syncStatus(type, SessionTokenType.PRIMARY),
            repository.syncStatus(type, SessionTokenType.SECONDARY)
        ) { pStatus, sStatus -> combineSyncStatus(pStatus, sStatus) }

    override suspend fun refresh(type: ActivityType): Outcome<Unit> {
        val first = repository.refresh(type, SessionTokenType.PRIMARY)
        val second = repository.refresh(type, SessionTokenType.SECONDARY)
        // Both slices are always refreshed, even when the first fails. A Primary failure is
        // reported ahead of a Secondary one, and the other failure is dropped.
        return when {
            first is Outcome.Failure -> first
            second is Outcome.Failure -> second
            else -> Outcome.Success(Unit)
        }
    }

    /**
     * The first Success wins. Failures from either lookup are replaced by a single
     * NoSuchElementException, so their original causes are not passed on.
     */
    override suspend fun get(type: ActivityType, uiId: String): Outcome<CacheItem<ActivitySettings>> {
        val primary = repository.getItem(type, SessionTokenType.PRIMARY, uiId, false)
        if (primary is Outcome.Success) return primary
        val secondary = repository.getItem(type, SessionTokenType.SECONDARY, uiId)
        if (secondary is Outcome.Success) return secondary
        return Outcome.Failure(NoSuchElementException("ActivitySettings with id=$uiId not found"))
    }

    override suspend fun create(entity: ActivitySettings, token: SessionTokenType): Outcome<CacheItem<ActivitySettings>> {
        // Validation runs before user, scope and organization are filled in below, so it sees the
        // entity as the caller passed it.
        return withValidation(entity) { type ->
            val userSession = authService.getLoggedInUserSession(token)
            // With no logged-in session for this token, the user is set to DeferredId.None instead
            // of being left unchanged.
            entity.user = userSession?.userId ?: DeferredId.None
            // The scope and organization override applies only when the session itself is Primary.
            // Otherwise the caller's values are kept.
            if (userSession?.tokenType == SessionTokenType.PRIMARY) {
                entity.scope = ActivitySettingsScope.ORG.code
                entity.organization = userSession.organizationId
            }
            repository.create(type, token, entity)
        }
    }

    override suspend fun update(item: CacheItem<ActivitySettings>, token: SessionTokenType): Outcome<CacheItem<ActivitySettings>> =
        withValidation(item.entity) { type ->
            repository.update(type, token, item.uiId, item.entity)
        }

    /**
     * Delete skips validation, so an entity that fails validate() can still be removed.
     */
    override suspend fun delete(item: CacheItem<ActivitySettings>, token: SessionTokenType): Outcome<Unit> =
        withActivityType(item.entity) { type ->
            repository.delete(type, token,item.uiId)
        }

    /** Runs [block] with the entity's derived [ActivityType] only after [ActivitySettings.validate] passes. */
    private suspend inline fun <R> withValidation(
        entity: ActivitySettings,
        crossinline block: suspend (ActivityType) -> Outcome<R>
    ): Outcome<R> {
        val violations = entity.validate()
        if (violations.isNotEmpty()) return Outcome.Failure(InvalidActivitySettingsException(violations))
        return withActivityType(entity) { type -> block(type) }
    }

    private suspend inline fun <R> withActivityType(
        entity: ActivitySettings,
        crossinline block: suspend (ActivityType) -> Outcome<R>
    ): Outcome<R> = block(entity.activityType)

    /**
     * Priority-combine two slice statuses:
     *  - Any [SyncStatus.RefreshError] → [SyncStatus.RefreshError].
     *  - Any [SyncStatus.SyncError] → [SyncStatus.SyncError] with combined synced items.
     *  - Any [SyncStatus.Conflict] → [SyncStatus.Conflict].
     *  - Any [SyncStatus.Offline] → [SyncStatus.Offline].
     *  - Any [SyncStatus.Refreshing] → [SyncStatus.Refreshing].
     *  - Any [SyncStatus.Syncing] → [SyncStatus.Syncing].
     *  - Any [SyncStatus.Fetching] → [SyncStatus.Fetching] with summed processed/total.
     *  - Any [SyncStatus.RefreshSuccess] → [SyncStatus.RefreshSuccess].
     *  - Any [SyncStatus.SyncSuccess] → [SyncStatus.SyncSuccess] with combined synced items.
     *  - Else → [SyncStatus.Idle].
     */
    private fun combineSyncStatus(primary: SyncStatus, secondary: SyncStatus): SyncStatus {
        // These are computed up front so the SyncError, SyncSuccess and Fetching branches can
        // merge values from both slices.
        val pending =  primary.syncedItems() + secondary.syncedItems()
        val (pFetched, pTotal) = primary.fetchProgress()
        val (sFetched, sTotal) = secondary.fetchProgress()
        // The order of these branches is the priority order. The first match wins even if the
        // other slice is in a later state, so reordering changes what callers see.
        return when {
            primary == SyncStatus.RefreshError || secondary == SyncStatus.RefreshError -> SyncStatus.RefreshError
            primary is SyncStatus.SyncError || secondary is SyncStatus.SyncError -> SyncStatus.SyncError(pending)
            primary == SyncStatus.Conflict || secondary == SyncStatus.Conflict -> SyncStatus.Conflict
            primary == SyncStatus.Offline || secondary == SyncStatus.Offline -> SyncStatus.Offline
            primary is SyncStatus.Refreshing || secondary is SyncStatus.Refreshing -> SyncStatus.Refreshing()
            primary == SyncStatus.Syncing || secondary == SyncStatus.Syncing -> SyncStatus.Syncing
            // Progress is summed across slices. For example, Fetching(3, 10) and Fetching(2, 5)
            // give Fetching(5, 15).
            primary is SyncStatus.Fetching || secondary is SyncStatus.Fetching -> SyncStatus.Fetching(pFetched + sFetched, pTotal + sTotal)
            primary == SyncStatus.RefreshSuccess || secondary == SyncStatus.RefreshSuccess -> SyncStatus.RefreshSuccess
            primary is SyncStatus.SyncSuccess || secondary is SyncStatus.SyncSuccess -> SyncStatus.SyncSuccess(pending)
            else -> SyncStatus.Idle
        }
    }
}
