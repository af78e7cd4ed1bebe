/*
 * Serializable record pairing a device identifier with a numeric timestamp.
 */
package com.dalvirel.baseframework.service

import kotlinx.serialization.Serializable

@Serializable
data class LastValidatedDevice(val deviceId: String, val timestamp: Long)
