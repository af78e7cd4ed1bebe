/*
 * Holds the most recent unauthorized-access event as a StateFlow that observers watch. The initial
 * value carries date -1L, meaning no access has been registered yet.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.dalvirel.baseframework.constant.SessionType
import com.dalvirel.baseframework.model.Unauthorized
import korlibs.time.DateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class AuthorizationViewModel : KMMViewModel() {

    private val _unauthorizedStateFlow = MutableStateFlow(value = Unauthorized(date = -1L))

    val unauthorizedStateFlow: StateFlow<Unauthorized> = _unauthorizedStateFlow.asStateFlow()

    fun registerUnauthorizedAccess(sessionType: SessionType) {
        // The previous value is ignored; each call stores the given session type with the current
        // Unix time in milliseconds.
        _unauthorizedStateFlow.update {
            Unauthorized(
                sessionType = sessionType,
                date = DateTime.nowUnixMillisLong(),
            )
        }
    }

}
