/*
 * A thin layer over a Person repository. The flows pass straight through. Create and update first
 * run the person's validate(), and they return ValidationError without touching the repository
 * when any errors come back. Writes pass the PRIMARY session token, while refresh runs inside that
 * token's context. After a successful update, authService.onUpdatePerson receives the updated
 * item.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.onSuccess
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import kotlinx.coroutines.withContext

class PersonServiceImpl(
    private val personRepository: AdvancedRepository<Person, Person>,
    private val authService: AuthService
) : PersonService {

    override val persons = personRepository.all

    override val status = personRepository.syncStatus

    override suspend fun createPerson(person: Person): Outcome<CacheItem<Person>> =
        executeWithValidation(person) {
            personRepository.create(person, SessionTokenType.PRIMARY, true)
        }

    override suspend fun updatePerson(item: CacheItem<Person>): Outcome<CacheItem<Person>> =
        executeWithValidation(item.entity) {
            // The auth service is told only on success, so a failed update leaves its view of the
            // person unchanged.
            personRepository.update(item.uiId, item.entity, SessionTokenType.PRIMARY, true).onSuccess { updatedItem ->
                authService.onUpdatePerson(updatedItem)
            }
        }

    override suspend fun getPerson(uiId: String): Outcome<CacheItem<Person>> =
        personRepository.getItem(uiId)

    /**
     * Unlike create and update, refresh takes no token argument, so the PRIMARY token is supplied
     * through the coroutine context instead.
     */
    override suspend fun refresh(): Outcome<Unit> =
        withContext(SessionTokenType.PRIMARY.context()) {
            personRepository.refresh()
        }

    /**
     * The action is never invoked when validation reports any error.
     */
    private suspend fun <R> executeWithValidation(entity: Person, action: suspend () -> Outcome<R>): Outcome<R> {
        val errors = entity.validate()
        if (errors.isNotEmpty()) return Outcome.ValidationError(errors)
        return action()
    }

}
