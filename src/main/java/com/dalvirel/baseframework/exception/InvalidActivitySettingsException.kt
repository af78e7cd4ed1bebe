/*
 * Bundles rejected activity setting fields, and errors defaults to an empty list.
 */
package com.dalvirel.baseframework.exception

class InvalidActivitySettingsException(val errors: List<InvalidActivitySettingField> = emptyList()) : Exception(
    "Invalid activity settings"
)
