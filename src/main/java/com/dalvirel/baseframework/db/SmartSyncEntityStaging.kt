/*
 * Row value with SmartSyncEntity's first five properties but none of its last five nullable ones.
 */
package com.dalvirel.baseframework.db

public data class SmartSyncEntityStaging(
  public val storage_key: String,
  public val ui_id: String,
  public val data_json: String,
  public val search_key: String?,
  public val sort_key: String?,
)
