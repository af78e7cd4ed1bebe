/*
 * Holds a device's license data for kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.LicenseType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON lacking any key still decodes.
 */
@Serializable
data class DeviceLicenseDTO(
    var id: Long? = null,
    @SerialName("license_type")
    var licenseType: LicenseType? = null,
    @SerialName("expiration_date")
    var expirationDate: String? = null,
    @SerialName("grace_period_days")
    val gracePeriodDays: Int? = null
)
