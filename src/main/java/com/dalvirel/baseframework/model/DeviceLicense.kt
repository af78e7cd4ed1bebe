package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.constant.LicenseType
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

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

fun DeviceLicenseDTO.toDomain(): DeviceLicense? {
    val licenseType = this.licenseType ?: return null
    var inGracePeriod = false
    var daysRemainingInGracePeriod: Int? = null
    
    val expirationDate = this.expirationDate?.let {
        // Expects an ISO date string; other formats throw rather than return null.
        val exp = LocalDate.parse(it)
        val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
        val gracePeriodEnd = exp.plus(this.gracePeriodDays ?: 0, DateTimeUnit.DAY)
        
        val expired = now > exp
        
        // Expired stays true during grace. With 7 grace days and today three days past expiry, 4
        // days remain; the end day itself is outside grace.
        if (now > exp && now < gracePeriodEnd) {
            inGracePeriod = true
            daysRemainingInGracePeriod = (gracePeriodEnd - now).days
        }
        exp to expired
    } ?: return null

    return DeviceLicense(
        id = this.id,
        licenseType = licenseType,
        expirationDate = expirationDate.first,
        isExpired = expirationDate.second,
        isGracePeriod = inGracePeriod,
        gracePeriodDaysRemaining = daysRemainingInGracePeriod
    )
}
