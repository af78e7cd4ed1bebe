/*
 * Wire shape of the update check reply: a list of application updates.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.ApplicationUpdate
import kotlinx.serialization.Serializable

@Serializable
data class UpdateCheckResponse(
    val updates: List<ApplicationUpdate>,
)
