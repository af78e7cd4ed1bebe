/*
 * Exposes the board's connection state and its has-been-connected-before flag as StateFlows for
 * the UI. It seeds both from the service, then keeps them current through callbacks registered on
 * the shared proxy. The proxy holds only one callback per event, so the most recently created view
 * model is the one that receives updates. It also offers a timestamp flow that requests
 * calibration and a one-shot flag for showing it.
 */
package com.dalvirel.balanceboardframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.balanceboardframework.constant.BalanceBoardState
import com.dalvirel.balanceboardframework.service.BalanceBoardProxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BalanceBoardViewModel : ViewModel() {
    companion object {
        private val TAG = BalanceBoardViewModel::class.java.name
    }


    /**
     * Starts true, so the first call to getAndSetShowBalanceBoardCalibration returns true and
     * every later call returns false.
     */
    private var showBalanceBoardCalibration: Boolean = true
    /**
     * Null until the first runCalibration call, so observers can tell that no calibration has been
     * requested yet.
     */
    private val _runCalibrationStateFlow: MutableStateFlow<Long?> = MutableStateFlow(null)
    val runCalibrationFlow = _runCalibrationStateFlow.asStateFlow()

    private val _balanceBoardStateStateFlow: MutableStateFlow<BalanceBoardState> =
        MutableStateFlow(BalanceBoardState.DISCONNECTED)
    val balanceBoardStateFlow = _balanceBoardStateStateFlow.asStateFlow()

    private val _balanceHasBeenConnectedBefore: MutableStateFlow<Boolean> =
        MutableStateFlow(false)
    val balanceHasBeenConnectedBefore = _balanceHasBeenConnectedBefore.asStateFlow()

    /**
     * Kept as fields so onCleared can compare identity with what the proxy currently holds.
     */
    private val stateChangedCallback: (BalanceBoardState) -> Unit = {
        _balanceBoardStateStateFlow.value = it
    }

    private val hasBeenConnectedBeforeChangedCallback: (Boolean) -> Unit = {
        _balanceHasBeenConnectedBefore.value = it
    }

    init {
        viewModelScope.launch {
            _balanceBoardStateStateFlow.value = BalanceBoardProxy.balanceBoardService.state
            _balanceHasBeenConnectedBefore.value = BalanceBoardProxy.balanceBoardService.hasBeenConnectedBefore

            BalanceBoardProxy.onStateChangedCallback = stateChangedCallback

            BalanceBoardProxy.onHasBeenConnectedBeforeChanged = hasBeenConnectedBeforeChangedCallback
        }
    }

    /**
     * If a newer view model has already replaced the callbacks, the identity checks leave its
     * listeners in place.
     */
    override fun onCleared() {
        // Only detach the listeners if they are still this view model's own.
        if (BalanceBoardProxy.onStateChangedCallback === stateChangedCallback) {
            // Assigning an empty lambda stops updates to this view model's flows once it is
            // cleared.
            BalanceBoardProxy.onStateChangedCallback = {}
        }
        if (BalanceBoardProxy.onHasBeenConnectedBeforeChanged === hasBeenConnectedBeforeChangedCallback) {
            BalanceBoardProxy.onHasBeenConnectedBeforeChanged = {}
        }
        super.onCleared()
    }

    fun runCalibration() {
        // A fresh timestamp differs from the previous value, so the StateFlow emits it even for
        // repeated requests; StateFlow skips equal values.
        _runCalibrationStateFlow.value = System.currentTimeMillis()
    }

    // Returns the current flag and clears it, so calibration is shown only once.
    fun getAndSetShowBalanceBoardCalibration(): Boolean {
        val showBalanceBoardCalibration = this.showBalanceBoardCalibration
        this.showBalanceBoardCalibration = false
        return showBalanceBoardCalibration
    }
}
