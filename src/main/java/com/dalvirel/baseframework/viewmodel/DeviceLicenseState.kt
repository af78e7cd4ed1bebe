/*
 * Turns a set of valid licence types plus expiry flags into feature checks and an overall
 * licensing status. validTypes is private, so callers only see the derived answers, and every
 * property is recomputed on each access. Core types are defined by
 * DeviceLicenseViewModel.coreTypes.
 */
package com.dalvirel.baseframework.viewmodel

import com.dalvirel.baseframework.constant.LicenseType

data class DeviceLicenseState(

    private val validTypes: Set<LicenseType> = emptySet<LicenseType>(),

    val isExpired: Boolean = false,

    val isGracePeriod: Boolean = false,

    val gracePeriodDaysRemaining: String? = null,

    val expirationDate: String? = null,

    ) {

    private val hasCoreLicense: Boolean get() =
        validTypes.any { it in DeviceLicenseViewModel.coreTypes }

    // The concussion module does not count as a separate licence here
    val hasMultipleLicences: Boolean get() =
        hasEvaluationLicense || validTypes.filter { it != LicenseType.CONCUSSION_MODULE }.size > 1

    val hasTrainingLicense: Boolean get() =
        validTypes.any {
            it in listOf(
                LicenseType.TRAINING,
                LicenseType.TRAINING_EVALUATION,
                LicenseType.SENSORY_STATION_MOBILE,
            )
        }

    /**
     * Both types here also appear in the training list, so any evaluation licence makes
     * hasTrainingLicense true and, on its own, hasMultipleLicences true.
     */
    val hasEvaluationLicense: Boolean get() =
        validTypes.any {
            it in listOf(
                LicenseType.TRAINING_EVALUATION,
                LicenseType.SENSORY_STATION_MOBILE,
            )
        }

    val hasNewTrainingStationLicense: Boolean get() =
        validTypes.contains(element = LicenseType.NEW_TRAINING_STATION)

    /**
     * Needs both types; CONCUSSION_MODULE without TRAINING_EVALUATION gives false.
     */
    val hasConcussionModuleLicense: Boolean get() =
        validTypes.containsAll(
            elements = listOf(
                LicenseType.CONCUSSION_MODULE,
                LicenseType.TRAINING_EVALUATION
            )
        )

    val hasMot3dLicense: Boolean get() =
        validTypes.contains(element = LicenseType.MOT_3D)

    /**
     * The core check comes first, so a core licence that is expired with no grace period still
     * reports VALID. Without one, an expired state with no grace period is EXPIRED, and anything
     * else is UNKNOWN.
     */
    val status: LicensingStatus get() =
        when {
            hasCoreLicense -> {
                if (isExpired && isGracePeriod) {
                    LicensingStatus.GRACE_PERIOD
                } else {
                    LicensingStatus.VALID
                }
            }
            isExpired && !isGracePeriod -> LicensingStatus.EXPIRED
            else -> LicensingStatus.UNKNOWN
        }

}
