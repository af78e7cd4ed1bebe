/*
 * Forwards GenericCommand values from RemoteControlProxy's shared LiveData to a settable callback.
 * The observer is added forever at construction and removed in onCleared. Both steps run on the
 * main dispatcher, since LiveData observers must be added and removed on the main thread.
 */
package com.dalvirel.remotecontrolframework.viewmodel

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemoteViewModel : ViewModel() {
    var commandReceivedCallback: ((GenericCommand)->Unit)? = null
    private val remoteCommandObserver = Observer<RemoteCommand> {
        // Other RemoteCommand types are ignored, and a null callback drops the command.
        if (it is GenericCommand){
            commandReceivedCallback?.invoke(it)
        }
    }

    init {
        CoroutineScope(Dispatchers.Main).launch {
            RemoteControlProxy.commandReceivedLiveData.observeForever(remoteCommandObserver)
        }
    }

    override fun onCleared() {
        super.onCleared()
        cleanUpResources()
    }

    fun cleanUpResources() {
        CoroutineScope(Dispatchers.Main).launch {
            RemoteControlProxy.commandReceivedLiveData.removeObserver(remoteCommandObserver)
        }
    }
}
