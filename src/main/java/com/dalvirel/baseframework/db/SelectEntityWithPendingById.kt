/*
 * Pairs one entity row with pending-change columns; all four pending fields are nullable, so the
 * type also holds rows that lack pending values.
 */
package com.dalvirel.baseframework.db

data class SelectEntityWithPendingById(
    val storage_key: String,
    val ui_id: String,
    val data_json: String,
    val search_key: String?,
    val sort_key: String?,
    val pending_operation: String?,
    val pending_change_state: String?,
    val pending_token_type: String?,
    val pending_user_id: String?
)
