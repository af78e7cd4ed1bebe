/*
 * Declares the person operations a GenericApi subclass must implement, each suspending and
 * returning an ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper

abstract class PersonApi : GenericApi() {

    abstract suspend fun createPerson(person: Person): ApiResult<Person>

    abstract suspend fun getPerson(personId: Long): ApiResult<Person>

    /**
     * Unlike the single-person calls, the list comes inside a pagination wrapper.
     */
    abstract suspend fun getPersons(): ApiResult<PaginationResponseWrapper<List<Person>>>

    abstract suspend fun updatePerson(person: Person): ApiResult<Person>

}
