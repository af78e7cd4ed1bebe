/*
 * Serializable profile rules whose flags all default to false, so any flag absent from decoded
 * input stays switched off.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationProfileOptions(
    var shouldDisplayUsernameAsPersonDisplayName: Boolean = false,
    var requireHeight: Boolean = false,
    var requireEmail: Boolean = false,
    var requireBirthMonth: Boolean = false
)
