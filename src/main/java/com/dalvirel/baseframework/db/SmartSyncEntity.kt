/*
 * Immutable row value holding a JSON payload string beside the required storage_key and ui_id and
 * eight nullable fields; equality compares all ten properties.
 */
package com.dalvirel.baseframework.db

public data class SmartSyncEntity(
  public val storage_key: String,
  public val ui_id: String,
  public val data_json: String,
  public val search_key: String?,
  public val sort_key: String?,
  public val operation: String?,
  public val token_type: String?,
  public val user_id: String?,
  public val change_state: String?,
  public val timestamp: Long?,
)
