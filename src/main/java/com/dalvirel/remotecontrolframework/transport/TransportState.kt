package com.dalvirel.remotecontrolframework.transport

/**
 * In-memory transports start at CONNECTED and never pass through CONNECTING.
 */
enum class TransportState {
    /** A client is in the middle of opening the underlying connection. */
    CONNECTING,

    /** The transport is ready to send and receive messages. */
    CONNECTED,

    /** The transport is not usable; either it was never opened, failed, or was closed. */
    DISCONNECTED,
}
