/*
 * Records one rejected activity setting: its field, value and reason.
 */
package com.dalvirel.baseframework.exception

data class InvalidActivitySettingField(
    val field: String,
    val value: Any?,
    val message: String,
)
