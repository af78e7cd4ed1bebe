/*
 * Lists the three connection states a balance board can report.
 */
package com.dalvirel.balanceboardframework.constant

enum class BalanceBoardState {
    DISCONNECTED,
    CONNECTED,
    CONNECTING
}
