/*
 * Holds the same six columns as SelectEntityByIdWithStatus; is_pending_edit is a Long, not a
 * Boolean.
 */
package com.dalvirel.baseframework.db

data class SelectEntityBySearchKeyWithStatus(
    val storage_key: String,
    val ui_id: String,
    val data_json: String,
    val search_key: String?,
    val sort_key: String?,
    val is_pending_edit: Long
)
