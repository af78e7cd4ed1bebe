/*
 * Carries one entity row: keys, JSON payload, nullable search and sort keys, and a Long
 * is_pending_edit value.
 */
package com.dalvirel.baseframework.db

data class SelectEntityByIdWithStatus(
    val storage_key: String,
    val ui_id: String,
    val data_json: String,
    val search_key: String?,
    val sort_key: String?,
    val is_pending_edit: Long
)
