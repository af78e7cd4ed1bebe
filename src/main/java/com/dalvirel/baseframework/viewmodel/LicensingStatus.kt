/*
 * Enumerates four licensing states: valid, expired, grace period or unknown.
 */
package com.dalvirel.baseframework.viewmodel

enum class LicensingStatus {
    VALID,
    EXPIRED,
    GRACE_PERIOD,
    UNKNOWN
}
