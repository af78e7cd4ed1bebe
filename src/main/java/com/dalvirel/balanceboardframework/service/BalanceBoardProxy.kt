/*
 * Gives the app one shared entry point to the injected BalanceBoardService and passes init,
 * session start and end, finish and disconnect straight through to it. On first use it installs
 * its own relay lambdas on the service. These relays forward state, connection-history and reading
 * events to whatever callbacks callers have assigned here. Each relay reads the proxy's field when
 * the event fires, so callers can swap a callback or leave it null without touching the service
 * again.
 */
package com.dalvirel.balanceboardframework.service

import com.dalvirel.balanceboardframework.constant.BalanceBoardState
import com.dalvirel.balanceboardframework.model.BalanceBoardConfig
import com.dalvirel.balanceboardframework.model.BalanceBoardConfigFactory
import com.dalvirel.balanceboardframework.model.BalanceBoardReading
import com.dalvirel.balanceboardframework.model.Session
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object BalanceBoardProxy: KoinComponent {
    val balanceBoardService: BalanceBoardService by inject<BalanceBoardService>()

    var onStateChangedCallback : ((BalanceBoardState) -> Unit)? = null
    var onHasBeenConnectedBeforeChanged : ((Boolean) -> Unit)? = null
    var onDataReadingCallback : ((BalanceBoardReading) -> Unit)? = null

    /**
     * Reading the service here resolves the lazy Koin injection when this object is first touched,
     * so Koin must already provide a BalanceBoardService by then.
     */
    init {
        balanceBoardService.onStateChanged = {
            onStateChangedCallback?.invoke(it)
        }

        balanceBoardService.onHasBeenConnectedBeforeChanged = {
            onHasBeenConnectedBeforeChanged?.invoke(it)
        }

        balanceBoardService.onDataReadingCallback = {
            onDataReadingCallback?.invoke(it)
        }
    }

    /**
     * With no argument, the service is set up with the dual-board configuration.
     */
    fun init(boardConfig: BalanceBoardConfig = BalanceBoardConfigFactory.getDualBoardConfig()){
        balanceBoardService.init(boardConfig)
    }

    fun startSession(){
        balanceBoardService.startSession()
    }

    fun endSession(): Session {
        return balanceBoardService.endSession()
    }

    fun finish(){
        balanceBoardService.finish()
    }

    fun disconnect(){
        balanceBoardService.disconnect()
    }

    /**
     * True only in the CONNECTED state, so any other state counts as not connected.
     */
    val isClientConnected: Boolean
        get() = balanceBoardService.state == BalanceBoardState.CONNECTED
}
