/*
 * Serializes a station id and its installed applications under snake_case keys for an update
 * check.
 */
package com.dalvirel.baseframework.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateCheckRequest(
    @SerialName("station_id") val stationId: String,
    @SerialName("installed_apps") val installedApps: List<InstalledApplication>
)
