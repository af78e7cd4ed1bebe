/*
 * Serializable organization settings whose fields all default to null, so any field absent from
 * decoded input stays unset.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationOptions(
    var email: String? = null,
    var shouldDisplayLeaderboards: Boolean? = null,
    var allowsGlobalScoring: Boolean? = null
)
