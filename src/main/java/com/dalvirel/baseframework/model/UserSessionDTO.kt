/*
 * Models a user's session as a serializable record; every field is nullable with a null default,
 * so payloads missing any key still decode.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName keys replace property names on the wire, e.g. userId travels as personId.
 */
@Serializable
data class UserSessionDTO(
    @SerialName("personId")
    var userId: Long? = null,
    var organizationId: Long? = null,

    var organization: Organization? = null,
    @SerialName("first_name")
    var firstName: String? = null,
    @SerialName("last_name")
    var lastName: String? = null,
    var refresh: String? = null,
    var access: String? = null,
    var timestamp: Long? = null,
    var role: UserRole? = null,
    @SerialName("friendly_username")
    var userName: String? = null
) {
    /**
     * Roles encode as their constant names, so renaming a constant changes the wire value.
     */
    @Serializable
    enum class UserRole {
        DALVIREL_SUPER_USER,
        DALVIREL_STAFF,
        DALVIREL_FULFILLMENT,
        ORGANIZATION_ADMIN,
        ADMINISTRATOR,
        PERSON
    }
}
