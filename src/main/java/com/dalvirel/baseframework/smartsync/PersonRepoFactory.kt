/*
 * Builds the Koin definition for the Person repository, registered under the "person" qualifier,
 * by handing createAdvancedCRUD a Person serializer pair, a per-record transform, a remote source,
 * an organization storage scope and a refresh policy. The transform resolves TagService and
 * rebuilds every category tag of a Person. Changes in pending sync state are forwarded to
 * SyncStateService with conflicts labelled by full name. After construction, a collector on
 * syncStatus registers each synced person in OfflineIdentityMap for as long as the injected
 * coroutine scope lives.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.service.TagService
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.core.toConflictInfo
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.smartsync.infra.RepositoryFactory
import com.dalvirel.baseframework.smartsync.infra.SyncStateService
import com.dalvirel.baseframework.smartsync.infra.createAdvancedCRUD
import com.dalvirel.baseframework.smartsync.infra.isSyncAllowed
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PersonRepoFactory : RepositoryFactory<AdvancedRepository<Person, Person>> {
    /**
     * Consumers must ask Koin for this same name to receive this repository rather than another
     * AdvancedRepository<Person, Person>.
     */
    override val qualifier: StringQualifier = named("person")

    override val definition: Scope.(ParametersHolder) -> AdvancedRepository<Person, Person> = {
        val scope = this
        scope.createAdvancedCRUD(
            Person.serializer(),
            Person.serializer(),
            {
                // TagService is looked up from the scope on each call of the transform rather than
                // captured once.
                val service = scope.get<TagService>()
                // The list keeps its order and length, with each tag replaced by the result of
                // rebuildTagHierarchy.
                val categories = it.categories.map { tag ->
                    service.rebuildTagHierarchy(tag)
                }
                // Only categories changes; every other field of the Person is carried over by
                // copy.
                it.copy(categories = categories)
            },
            PersonRemoteSource(scope.get(), scope.get()),
            StorageScope.ORGANIZATION,
            RefreshPolicy(
                refreshOnStart = true, periodicInterval = 6.toDuration(DurationUnit.HOURS), tokenType = SessionTokenType.PRIMARY),
            onPendingStateChanged = { syncing, result, session ->
                val organizationId = session.organizationId
                if (organizationId != null)
                    scope.get<SyncStateService>().updateSyncState(
                        organizationId,
                        RepoDescriptor(RepoType.Person),
                        syncing,
                        result.toConflictInfo {
                            (it as? Person)?.getFullName()
                        }
                    )
            }
        ) {
            // Sync runs only when this returns true for the current scope.
            scope.isSyncAllowed()
        }.apply {
            // Register every synced person in the offline identity map
            syncStatus.onEach {
                // Registration happens on every emission of syncStatus, so a person that appears
                // in several emissions is passed to register each time.
                it.syncedItems().forEach { person ->
                    scope.get<OfflineIdentityMap>().register(
                        person,
                        RepoType.Person
                    )
                }
            }.launchIn(scope.get())
        }
    }

}
