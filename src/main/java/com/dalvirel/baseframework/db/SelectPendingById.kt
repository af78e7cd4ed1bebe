/*
 * Holds one pending-operation record; operation is required, while token type, user, change state
 * and timestamp may be null.
 */
package com.dalvirel.baseframework.db

data class SelectPendingById(
    val storage_key: String,
    val ui_id: String,
    val operation: String,
    val token_type: String?,
    val user_id: String?,
    val change_state: String?,
    val timestamp: Long?
)
