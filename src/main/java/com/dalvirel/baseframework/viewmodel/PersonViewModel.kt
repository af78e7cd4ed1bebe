/*
 * Exposes the service's person list as a StateFlow and derives a screen-level list status by
 * combining the service's sync status with whether that list is empty. Fetching one person and
 * saving one run on Dispatchers.IO through a shared helper. The helper first publishes Loading and
 * then the mapped Outcome into one of two state flows. Create and update share the save flow,
 * while get has its own. The duplicate checks read only the latest emitted list snapshot.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.PersonService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PersonViewModel(
    private val personService: PersonService
) : KMMViewModel() {

    // --- Lists / Sync ---
    val persons = personService.persons
        .stateIn(viewModelScope.coroutineScope, SharingStarted.Eagerly, emptyList())

    /**
     * With an empty list, Refreshing gives LOADING, RefreshSuccess gives SUCCESS, Offline gives
     * OFFLINE and any other sync status gives ERROR. With items present, only Refreshing and
     * Offline change the result, and everything else reads as SUCCESS. IDLE is shown until the
     * first combined value arrives, and collection stops 5000 ms after the last subscriber leaves.
     */
    val status = combine(personService.status, persons) { syncStatus, currentList ->
        if (currentList.isEmpty()) {
            when {
                syncStatus is SyncStatus.Refreshing -> PersonListStatus.LOADING
                syncStatus == SyncStatus.RefreshSuccess -> PersonListStatus.SUCCESS
                syncStatus == SyncStatus.Offline -> PersonListStatus.OFFLINE
                else -> PersonListStatus.ERROR
            }
        } else {
            when {
                syncStatus is SyncStatus.Refreshing -> PersonListStatus.REFRESHING
                syncStatus == SyncStatus.Offline -> PersonListStatus.OFFLINE
                else -> PersonListStatus.SUCCESS
            }
        }
    }.stateIn(
        viewModelScope.coroutineScope,
        SharingStarted.WhileSubscribed(5000),
        PersonListStatus.IDLE
    )

    // --- Get State (GenericExecutionResult) ---
    private val _getPersonStateFlow =
        MutableStateFlow<GenericExecutionResult<CacheItem<Person>>>(GenericExecutionResult.Nothing)
    val getPersonStateFlow: StateFlow<GenericExecutionResult<CacheItem<Person>>> =
        _getPersonStateFlow.asStateFlow()

    // --- Save State (GenericExecutionResult) ---
    private val _savePersonStateFlow =
        MutableStateFlow<GenericExecutionResult<CacheItem<Person>>>(GenericExecutionResult.Nothing)
    /**
     * createPerson and updatePerson both write here, so concurrent saves overwrite each other, and
     * the last one to commit is what observers see.
     */
    val savePersonStateFlow: StateFlow<GenericExecutionResult<CacheItem<Person>>> =
        _savePersonStateFlow.asStateFlow()

    /**
     * No result flow is written here; progress is observed only through status.
     */
    fun refresh(): Job = viewModelScope.coroutineScope.launch(Dispatchers.IO) {
        personService.refresh()
    }

    fun getPerson(uiId: String): Job = submit(_getPersonStateFlow) {
        personService.getPerson(uiId)
    }

    fun createPerson(person: Person): Job = submit(_savePersonStateFlow) {
        personService.createPerson(person)
    }

    fun updatePerson(item: CacheItem<Person>): Job = submit(_savePersonStateFlow) {
        personService.updatePerson(item)
    }

    // --- Internal Helper ---
    private fun <R> submit(
        stateFlow: MutableStateFlow<GenericExecutionResult<R>>,
        block: suspend () -> Outcome<R>
    ): Job = viewModelScope.coroutineScope.launch(Dispatchers.IO) {
        // Set loading before doing the work
        var initialState = stateFlow.value
        // Each retry compares against a freshly read value, so the loop ends only once Loading is
        // stored, replacing whatever was there, including another call's result.
        while (!stateFlow.compareAndSet(initialState, GenericExecutionResult.Loading)) {
            initialState = stateFlow.value
        }

        // Captured after Loading is stored but before block runs, so the commit loop can detect
        // writes made in the meantime.
        var current = stateFlow.value
        val outcome = block()

        // Retry until the result is committed (handles race while we were awaiting)
        while (true) {
            // Success is published with the flag true, Failure becomes Invalid, and any other
            // Outcome subtype falls back to Nothing.
            val next = when (outcome) {
                is Outcome.Success ->
                    GenericExecutionResult.Success(outcome.data, true)
                is Outcome.ValidationError ->
                    GenericExecutionResult.ValidationError(outcome.errors)
                is Outcome.Failure ->
                    GenericExecutionResult.Invalid()
                else ->
                    GenericExecutionResult.Nothing
            }

            // If another writer changed the flow while block ran, the outcome is swapped against
            // the latest value; block does not run again (a create run twice sends its person twice).
            if (stateFlow.compareAndSet(current, next)) break

            // Because the loop retries against the freshest value, next is always stored in the
            // end, and anything written between the two reads does not survive.
            current = stateFlow.value
        }
    }

    /**
     * Uses exact equality on the current snapshot only. For example, with person uiId "1" named
     * "sam", ("sam") returns true, but ("sam", "1") returns false, so an edited person does not
     * clash with itself.
     */
    fun isUsernameDuplicate(username: String, excludeUiId: String? = null): Boolean {
        val currentPersons = persons.value
        return currentPersons.any { it.entity.friendlyUsername == username && it.uiId != excludeUiId }
    }

    /**
     * Same rule as the username check, matching on the email field instead.
     */
    fun isEmailDuplicate(email: String, excludeUiId: String? = null): Boolean {
        val currentPersons = persons.value
        return currentPersons.any { it.entity.email == email && it.uiId != excludeUiId }
    }
}
