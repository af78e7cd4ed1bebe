/*
 * Posts a value to a shared flow after an API error, first reporting UnauthorizedException errors
 * to the authorization view model with their session type. How the value is written depends on the
 * runtime kind of flow.
 */
package com.dalvirel.baseframework.extension

import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.viewmodel.AuthorizationViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

suspend fun<T> SharedFlow<T>.updateWithUnauthorizedHandling(
    valueToPost: T,
    apiResult:ApiResult.Error<*>,
    authorizationViewModel: AuthorizationViewModel
){
    if(apiResult.exception is UnauthorizedException){
        authorizationViewModel.registerUnauthorizedAccess(apiResult.exception.sessionType)
    }
    // MutableStateFlow is a subtype of MutableSharedFlow, so it must be matched first to take the
    // compare-and-set path.
    when(this){
        is MutableStateFlow<T>->{
            // Retries until no other writer changed the value between the read and the set.
            do {
                val oldValue=value
                val isTimeToWrite=compareAndSet(oldValue,valueToPost)
            } while (!isTimeToWrite)
        }
        is MutableSharedFlow<T>->{
            emit(valueToPost)
        }
        else->{
            // Any other SharedFlow cannot be written here, so the value is dropped.
            println("************** DALVIREL WARNING :: Cannot emit and unknown flow type of type $this")
        }
    }
}
