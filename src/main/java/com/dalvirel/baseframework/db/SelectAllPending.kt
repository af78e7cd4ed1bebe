/*
 * Row type for one pending record, holding its keys, JSON payload and operation, plus nullable
 * token, user, change-state and timestamp columns.
 */
package com.dalvirel.baseframework.db

public data class SelectAllPending(
  public val storage_key: String,
  public val ui_id: String,
  public val data_json: String,
  public val search_key: String?,
  public val sort_key: String?,
  public val operation: String,
  public val token_type: String?,
  public val user_id: String?,
  public val change_state: String?,
  public val timestamp: Long?,
)
