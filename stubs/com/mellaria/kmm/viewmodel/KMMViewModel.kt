// Stand-in for KMM-ViewModel (the project's com.mellaria.kmm.viewmodel copy of com.rickclephas.kmm:kmm-viewmodel-core),
// which no registry here serves: on Android a KMMViewModel is an androidx ViewModel, and its viewModelScope wraps
// the androidx viewModelScope, cancelled when the ViewModel is cleared.
package com.mellaria.kmm.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope as androidxViewModelScope
import kotlinx.coroutines.CoroutineScope

abstract class KMMViewModel : ViewModel() {
    val viewModelScope: ViewModelScope by lazy { ViewModelScope(androidxViewModelScope) }
}

class ViewModelScope internal constructor(internal val scope: CoroutineScope)

val ViewModelScope.coroutineScope: CoroutineScope
    get() = scope
