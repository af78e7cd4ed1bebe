/*
 * Describes a remote device whose address prefix, tcp: or bt:, marks its transport, and builds a
 * display label from its name and address.
 */
package com.dalvirel.remotecontrolframework.model

data class RemoteDevice(val mac: String, val name: String? = null) {
	/**
	 * Flag used to track whether this device has ever successfully connected.
	 */
	var onceConnected: Boolean = false

	val isTcp: Boolean
		get() = mac.startsWith("tcp:")

	val isBluetooth: Boolean
		get() = mac.startsWith("bt:")

	fun friendlyName(): String = if (name != null) {
		"$name ($cleanAddress)"
	} else {
		cleanAddress
	}

	/**
	 * Strips at most one known prefix; an address with neither prefix is shown unchanged.
	 */
	private val cleanAddress: String
		get() = if (mac.startsWith("tcp:")) {
			mac.removePrefix("tcp:")
		} else if (mac.startsWith("bt:")) {
			mac.removePrefix("bt:")
		} else {
			mac
		}
}
