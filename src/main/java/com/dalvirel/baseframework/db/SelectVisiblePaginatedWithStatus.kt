/*
 * Carries one entity row with its Long is_pending_edit value; as a data class, equality compares
 * all six fields.
 */
package com.dalvirel.baseframework.db

data class SelectVisiblePaginatedWithStatus(
    val storage_key: String,
    val ui_id: String,
    val data_json: String,
    val search_key: String?,
    val sort_key: String?,
    val is_pending_edit: Long
)
