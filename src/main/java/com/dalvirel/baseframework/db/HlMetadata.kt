/*
 * Immutable row of the HlMetadata table, with a string key, a Long has_leaderboard and
 * averages_json text.
 */
package com.dalvirel.baseframework.db

public data class HlMetadata(
  public val key: String,
  public val has_leaderboard: Long,
  public val averages_json: String,
)
