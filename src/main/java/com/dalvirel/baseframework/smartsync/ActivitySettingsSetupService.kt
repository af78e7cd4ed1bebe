/*
 * Fetches all activity settings in one bulk request, groups them by activity type, and stores each
 * group through a temporary SmartSyncRepositoryBase whose refresh writes that pre-fetched group
 * into SQL storage. Settings whose activity id maps to ActivityType.INVALID are dropped before
 * storage. Each repository is created, initialized, refreshed and closed before the next one
 * starts. The first type that does not reach RefreshSuccess stops the loop. Asset downloads run
 * only if every type succeeded.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.ActivitySettingsApi
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SmartSqlStorage
import com.dalvirel.baseframework.smartsync.core.SmartSyncRepositoryBase
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.smartsync.core.fakeDataSource
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext


class ActivitySettingsSetupService(
    private val applicationScope: CoroutineScope,
    private val authService: AuthService,
    private val offlineIdentityMap: OfflineIdentityMap,
    private val networkService: NetworkService,
    private val api: ActivitySettingsApi

)
{

    suspend fun setup( token: SessionTokenType, onProgress: ((String) -> Unit)? = null ): Boolean
    {
        log.info { "Starting ActivitySettings bulk setup for ${token.name}" }

        // The bulk request runs inside the coroutine context supplied by the token.
        val result = withContext( token.context() ) {
            api.getAll().outcome()
        }
        // Any outcome other than Success ends setup before anything is stored, and setup returns
        // false.
        if( result !is Outcome.Success )
        {
            log.warn { "Bulk fetch failed: $result" }
            return false
        }

        log.info { "Fetched ${result.data.size} settings from bulk endpoint" }

        // Group settings by activity type

        val grouped: Map<ActivityType, List<ActivitySettings>> =
            result.data.groupBy { ActivityType.valueOfOrInvalid( it.activityId ) }
        .filterKeys { it != ActivityType.INVALID }

        // Becomes false at the first failed type, and the types after it are never processed.
        var allSucceeded = true

        for( (type, data) in grouped )
        {
            onProgress?.invoke( "Loading ActivitySettings (${type.desc})..." )

            val repo = createSetupRepo( type, token, data )

            // use closes the temporary repository when the block ends, even if initialize or
            // refresh throws.
            val ok = repo.use {

                repo.initialize( true )
                repo.refresh()

                // Success is read from syncStatus after refresh returns, not from a return value
                // of refresh.
                repo.syncStatus.value == SyncStatus.RefreshSuccess
            }

            if( !ok )
            {
                log.warn { "Setup failed for type $type" }
                allSucceeded = false
                // Groups stored before the failure are not removed, so storage can be left with
                // only some types.
                break
            }
        }

        // Now download assets from results
        log.debug { "Download assets in bulk mode" }
        // Assets come from the full fetched list, which includes settings whose type was INVALID
        // and were never stored.
        if( allSucceeded )
        {
            AssetHelper.download( result.data,{ a,b-> onProgress?.invoke("Downloading assets $a/$b")})
        }

        return allSucceeded
    }

    /**
     * Create a temporary repository for a specific activity type,
     * pre-seeded with data
     */
    private fun createSetupRepo(
        type: ActivityType,
        token: SessionTokenType,
        data: List<ActivitySettings>
    ) = object : SmartSyncRepositoryBase<ActivitySettings>(
        fakeDataSource(), // No remote source needed for setup
        applicationScope,
        authService,
        offlineIdentityMap,
        networkService,
        if( token == SessionTokenType.SECONDARY ) StorageScope.PERSON else StorageScope.ORGANIZATION
    )
    {
        // Storage keys are qualified by the lowercased type name, so each type's rows are kept
        // apart.
        override val storage =
            SmartSqlStorage(
                readSerializer = ActivitySettings.serializer(),
                writeSerializer = ActivitySettings.serializer(),
                convert = { it }, // identity mapping
                keyQualifier = "${type.name.lowercase()}"
            )

        // The all flow only ever emits an empty list, because this repository is written to during
        // setup and never observed.
        override val all = flowOf( emptyList<CacheItem<ActivitySettings>>() )

        // pageSize is ignored. A refresh upserts the pre-fetched group and reports it as a
        // Success, so it does not depend on the network.
        override suspend fun executeRefresh( pageSize: Int ): Outcome<List<ActivitySettings>>
        {
            // Pre-load the data directly into storage
            storage.upsertSyncedEntities( data )
            log.debug { "Setup refresh: ${data.size} items for type $type" }
            return Outcome.Success( data )
        }
    }

}
