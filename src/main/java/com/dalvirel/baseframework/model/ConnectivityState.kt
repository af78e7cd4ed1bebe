/*
 * Lists three connectivity states: unknown, connected and disconnected.
 */
package com.dalvirel.baseframework.model

enum class ConnectivityState {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED
}
