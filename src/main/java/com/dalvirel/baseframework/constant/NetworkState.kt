package com.dalvirel.baseframework.constant

/**
 * Only CONNECTED_WITH_INTERNET means internet access; the other two states both mean offline.
 */
enum class NetworkState {
    /**
     * The client is not connected to a local network, and thus obviously has no internet.
     * */
    DISCONNECTED,

    /**
     * The client is connected to a local network, yet tests have determined it does not have internet access.
     * */
    CONNECTED_WITHOUT_INTERNET,

    /**
     * The client is connected to a local network, having internet access.
     * */
    CONNECTED_WITH_INTERNET,
}
