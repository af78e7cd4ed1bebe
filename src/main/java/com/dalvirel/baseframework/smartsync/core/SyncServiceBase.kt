/*
 * Sends one local change to a remote data source under the right session token, then hands the
 * outcome to a subclass. syncItem resolves the change's user through the offline identity map. It
 * uses the primary token as is, or gets a temporary token for a secondary user. It runs the
 * matching create, update or delete inside a token-type coroutine context and delegates to
 * processSyncResult, unless the failure is a DependencyNotReadyException. Subclasses supply
 * processQueue and processSyncResult.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import kotlinx.coroutines.withContext


abstract class SyncServiceBase<R : Identifiable, W : Identifiable>(
    internal val remoteServer: RemoteDataSource<R, W>,
    private val cacheTokenService: TemporalTokenService,
    private val offlineIdentityMap: OfflineIdentityMap
) : SyncService {

    abstract suspend fun processQueue()

    abstract suspend fun processSyncResult(
        uiId: String,
        change: ChangeRecord<W>,
        result: Outcome<*>
    ): Pair<SyncedItem?, Outcome<*>>

    suspend fun syncItem(
        uiId: String,
        change: ChangeRecord<W>
    ): Pair<SyncedItem?, Outcome<*>> {
        log.debug { "Attempting to sync item: $uiId, Operation: ${change.operation}" }

        // A null mapping means the user is not yet synced; the change is skipped with SuccessEmpty
        // and no SyncedItem, so it is not reported as a failure.
        val localUserId = offlineIdentityMap.resolve(change.userId)
        if (localUserId == null)
        {
            log.debug { "Skipping sync: local user ${change.userId} not yet synced" }
            return null to Outcome.SuccessEmpty
        }

        val actualTokenType = if (change.tokenType == SessionTokenType.PRIMARY) {
            change.tokenType
        } else {
            // For secondary user actions, a temporary token for that user is needed
            val cacheToken = cacheTokenService.getTemporaryToken(localUserId)
                ?: run {
                    log.warn { "Could not obtain temporary token for secondary user ${change.userId}" }
                    return null to Outcome.SuccessEmpty
                }
            SessionTokenType.TEMPORARY(temporaryToken = cacheToken, personId = DeferredId.Synced(localUserId))
        }

        // The chosen token type travels in the coroutine context, so the remote calls inside this
        // block see it.
        val result = withContext(SessionTokenTypeContext(actualTokenType)) {
            // A delete with a null id fails with IllegalArgumentException without calling the
            // server, and a null result from delete becomes the same failure.
            when (val operation = change.operation)
            {
                is ChangeOperation.CREATE -> remoteServer.create(operation.opEntity)
                is ChangeOperation.UPDATE -> remoteServer.update(operation.opEntity)
                is ChangeOperation.DELETE -> remoteServer.delete(
                    id = operation.id ?: return@withContext Outcome.Failure(
                        IllegalArgumentException("Cannot delete entity without server id")
                    )
                ) ?: Outcome.Failure(IllegalArgumentException("Cannot delete entity without server id"))
            }
        }

        // If the failure is due to an unready dependency, skip it
        if (result is Outcome.Failure && result.exception is DependencyNotReadyException)
        {
            log.debug { "Skipping sync: ${result.exception.message} for $uiId" }
            // processSyncResult is bypassed here, so the caller gets a null item together with the
            // original failure.
            return null to result
        }

        return processSyncResult(uiId, change, result)
    }
}
