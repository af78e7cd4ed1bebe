/*
 * Describes a device as a kotlinx-serializable data class whose station and sync fields map to
 * snake_case JSON keys.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding accepts JSON that lacks any of these keys.
 */
@Serializable
data class Device(
    var id: Long? = null,
    var name: String? = null,
    var isDeleted: Boolean? = null,
    var location: Location? = null,

    @SerialName("station_id")
    var stationId: String? = null,

    @SerialName("one_way_sync")
    var oneWaySync: Boolean? = null
)
