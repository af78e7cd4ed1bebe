/*
 * Holds one organization's record for kotlinx.serialization, including its option sets,
 * disciplines, locations, timezone, reporting email and licence expiry text.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts input that leaves out any field; all ten
 * are mutable and are covered by the generated equals and copy.
 */
@Serializable
data class Organization(
    var id: Long? = null,
    var name: String? = null,
    var organizationOptions: OrganizationOptions? = null,
    var organizationProfileOptions: OrganizationProfileOptions? = null,
    var disciplines: List<Discipline>? = null,
    var timezoneName: String? = null,
    var allowsGlobalScoring: Boolean? = null,
    var emailForReporting: String? = null,
    var timeLicenseExpires: String? = null,
    var locations: List<Location>? = null,


)
