/*
 * Wraps PersonApi calls in Outcome results for the Person AdvancedRemoteSource. Creating a person
 * also records completed setup for two repo types through SyncStateService.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.onSuccessAsync
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.PersonApi
import com.dalvirel.baseframework.smartsync.core.AdvancedRemoteSource
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.notImplemented
import com.dalvirel.baseframework.smartsync.infra.SyncStateService

/**
 * Remote source for Person data, backed by [PersonApi].
 */
internal class PersonRemoteSource(
    private val personApi: PersonApi,
    private val syncStateService: SyncStateService
) : AdvancedRemoteSource<Person, Person> {

    /**
     * Fetches every person in one call, without using personId or onProgress, and turns the
     * response into its results list.
     */
    override suspend fun getAll(personId: Long?, onProgress: (Int, Int) -> Unit) =
        personApi.getPersons().outcome().convert { it.results }

    override suspend fun getById(id: Long): Outcome<Person> = personApi.getPerson(id).outcome()

    override suspend fun create(entity: Person): Outcome<Person> =
        personApi.createPerson(entity).outcome().onSuccessAsync { person ->
            person.id?.let {
                // Runs only when the created Person returned by the API has an id. It marks setup
                // completed for ActivitySettings and then Evaluation under that id.
                syncStateService.markUserSetupCompleted(it, RepoType.ActivitySettings())
                syncStateService.markUserSetupCompleted(it, RepoType.Evaluation)
            }
        }

    override suspend fun update(entity: Person): Outcome<Person> =
        personApi.updatePerson(entity).outcome()

    /**
     * Makes no API call and returns notImplemented.
     */
    override suspend fun delete(id: Long): Outcome<Unit> = notImplemented

}
