package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.LicenseType
import kotlinx.datetime.LocalDate

/**
 * A data class that represents the data of a license.
 *
 * @property id The ID of the license, if any.
 * @property licenseType The type of license.
 * @property expirationDate The date the license is set to expire.
 * @property isExpired Whether the license has expired.
 * @property isGracePeriod Whether the license is currently in the grace period.
 * @property gracePeriodDaysRemaining The number of days remaining in the grace period, if any.
 */
data class DeviceLicense(
    val id: Long? = null,
    val licenseType: LicenseType,
    val expirationDate: LocalDate,
    val isExpired: Boolean = false,
    val isGracePeriod: Boolean = false,
    val gracePeriodDaysRemaining: Int? = null
)
