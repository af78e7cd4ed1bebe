/*
 * Row value pairing a non-null key and metadata_value under a storage_key.
 */
package com.dalvirel.baseframework.db

public data class SmartSyncMetadata(
  public val storage_key: String,
  public val key: String,
  public val metadata_value: String,
)
