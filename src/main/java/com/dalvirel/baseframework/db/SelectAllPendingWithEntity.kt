/*
 * Has the same columns and nullability as SelectAllPending, but in a different order, with
 * data_json placed last.
 */
package com.dalvirel.baseframework.db

public data class SelectAllPendingWithEntity(
  public val storage_key: String,
  public val ui_id: String,
  public val operation: String,
  public val token_type: String?,
  public val user_id: String?,
  public val change_state: String?,
  public val timestamp: Long?,
  public val data_json: String,
)
