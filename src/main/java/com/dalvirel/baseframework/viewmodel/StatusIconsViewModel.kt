package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.model.ConnectivityState
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * ViewModel for the Status Icons
 */
class StatusIconsViewModel(private val networkService: NetworkService) : ViewModel() {

    /**
     * The current network connectivity state
     */
    private val _networkConnectivityStateFlow: MutableStateFlow<NetworkState?> = MutableStateFlow(null)
    /**
     * Read-only view, so callers cannot overwrite the connectivity state.
     */
    private val networkConnectivityStateFlow: StateFlow<NetworkState?> = _networkConnectivityStateFlow.asStateFlow()

    /**
     * A flow containing the network connectivity Enum - null unless the connectivity has been set
     */
    fun getNetworkConnectivityStateFlow() = networkConnectivityStateFlow

    /**
     * The current bluetooth connectivity state - defaulted to disconnected
     */
    private val _bluetoothConnectivityStateFlow: MutableStateFlow<ConnectivityState> = MutableStateFlow(ConnectivityState.DISCONNECTED)
    private val bluetoothConnectivityStateFlow: StateFlow<ConnectivityState> = _bluetoothConnectivityStateFlow.asStateFlow()

    /**
     * A flow containing the bluetooth connectivity Enum - defaulted to disconnected
     */
    fun getBluetoothConnectivityStateFlow() = bluetoothConnectivityStateFlow

    /**
     * Bluetooth State Observer
     */
    private val bluetoothStateObserver = Observer<RemoteControlState> { state ->
        _bluetoothConnectivityStateFlow.value = when (state) {
            // Every state other than CONNECTED, including any state added later, shows as
            // DISCONNECTED.
            RemoteControlState.CONNECTED -> ConnectivityState.CONNECTED
            else -> ConnectivityState.DISCONNECTED
        }
    }

    /**
     * The network collector runs in viewModelScope and stops when the ViewModel is cleared. The
     * bluetooth observer is registered with observeForever, which has no lifecycle owner, so it is
     * never removed automatically.
     */
    init {

        // Immediately begin network connectivity listener
        viewModelScope.launch {
            // collectLatest drops an unfinished update when a newer network state arrives.
            networkService.networkState.collectLatest {
                // Keep connectivity state up to date
                _networkConnectivityStateFlow.value = it
            }
        }

        // Listen for bluetooth state changes
        RemoteControlProxy.remoteControlStateLiveData.observeForever(bluetoothStateObserver)
    }

    /**
     * Ensure the bluetooth event stream is closed up when finished
     */
    override fun onCleared() {
        super.onCleared()
        // Required because of observeForever: without this call, the shared proxy keeps notifying
        // this observer and holds this ViewModel after it is cleared.
        RemoteControlProxy.remoteControlStateLiveData.removeObserver(bluetoothStateObserver)
    }
}
