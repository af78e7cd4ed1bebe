package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.NetworkState
import kotlinx.coroutines.flow.StateFlow

/**
 * The device's connectivity; null until it is first known.
 */
interface NetworkService {
    val networkState: StateFlow<NetworkState?>
}
