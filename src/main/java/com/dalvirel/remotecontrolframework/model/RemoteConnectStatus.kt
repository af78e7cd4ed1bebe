/*
 * Defines a connection result that does not depend on the transport, and converts Classic and BLE
 * connect statuses into it. Each from overload maps every source case to the case of the same
 * name. It keeps the cause for Failure and Disconnected and builds a new instance without a
 * payload for the other cases.
 */
package com.dalvirel.remotecontrolframework.model

/**
 * Represents the connection status of a remote device connection.
 * This is similar to [kotlin.Result], but has extra states for more scenarios.
 */
sealed class RemoteConnectStatus {
	/**
	 * Nothing? can only hold null, so this parameter only lets the class be a data class, and
	 * every Success equals every other.
	 */
	data class Success(val nothing: Nothing? = null) : RemoteConnectStatus()

	data class Failure(val cause: Throwable) : RemoteConnectStatus()

	data class Disconnected(val cause: Throwable) : RemoteConnectStatus()

	data class Timeout(val nothing: Nothing? = null) : RemoteConnectStatus()

	data class AutomaticConnectionFailed(val nothing: Nothing? = null) : RemoteConnectStatus()

	data class Unknown(val nothing: Nothing? = null) : RemoteConnectStatus()

	companion object {
		fun from(status: ClassicConnectStatus): RemoteConnectStatus {
			return when (status) {
				is ClassicConnectStatus.AutomaticConnectionFailed -> AutomaticConnectionFailed()
				is ClassicConnectStatus.Disconnected -> Disconnected(status.cause)
				is ClassicConnectStatus.Failure -> Failure(status.cause)
				is ClassicConnectStatus.Success -> Success()
				is ClassicConnectStatus.Timeout -> Timeout()
				is ClassicConnectStatus.Unknown -> Unknown()
			}
		}

		/**
		 * Uses the same mapping as the Classic overload, case for case.
		 */
		fun from(status: BleConnectStatus): RemoteConnectStatus {
			return when (status) {
				is BleConnectStatus.AutomaticConnectionFailed -> AutomaticConnectionFailed()
				is BleConnectStatus.Disconnected -> Disconnected(status.cause)
				is BleConnectStatus.Failure -> Failure(status.cause)
				is BleConnectStatus.Success -> Success()
				is BleConnectStatus.Timeout -> Timeout()
				is BleConnectStatus.Unknown -> Unknown()
			}
		}
	}
}
