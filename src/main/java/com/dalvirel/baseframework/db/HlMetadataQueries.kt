/*
 * Reads and writes the HlMetadata table through a SqlDriver. Both selects return lazy Query
 * objects that are keyed by a string and mapped from the first result column. insertOrReplace
 * writes all three columns and then notifies listeners registered under the table name
 * "HlMetadata", which is how observers of either select learn to re-run.
 */
package com.dalvirel.baseframework.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class HlMetadataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Nothing runs until the returned Query is executed, and the !! throws if the stored value is
   * SQL NULL.
   */
  public fun selectHasLeaderboard(key: String): Query<Long> = SelectHasLeaderboardQuery(key) { cursor ->
    cursor.getLong(0)!!
  }

  public fun selectAverages(key: String): Query<String> = SelectAveragesQuery(key) { cursor ->
    cursor.getString(0)!!
  }

  public fun insertOrReplace(
    key: String,
    has_leaderboard: Long,
    averages_json: String,
  ): QueryResult<Long> {
    // The trailing 3 is the placeholder count, and bind indices start at zero, so key,
    // has_leaderboard and averages_json fill the three ? marks in order.
    val result = driver.execute(-1051333866,
        """
        |INSERT OR REPLACE INTO HlMetadata (key, has_leaderboard, averages_json)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, key)
          bindLong(1, has_leaderboard)
          bindString(2, averages_json)
        }
    // This runs after the write so that every Query subscribed to "HlMetadata" re-runs; without
    // it, observers would keep showing stale results.
    notifyQueries(-1051333866) { emit ->
      emit("HlMetadata")
    }
    return result
  }

  /**
   * It is inner so it can use the enclosing driver, and the key it selects is fixed when the query
   * is built.
   */
  private inner class SelectHasLeaderboardQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HlMetadata", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HlMetadata", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2095548641,
        """
        |SELECT has_leaderboard FROM HlMetadata
        |WHERE key = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, key)
    }

    override fun toString(): String = "HlMetadata.sq:selectHasLeaderboard"
  }

  private inner class SelectAveragesQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HlMetadata", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HlMetadata", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1440492332,
        """
        |SELECT averages_json FROM HlMetadata
        |WHERE key = ?
        """.trimMargin(), mapper, 1) {
      bindString(0, key)
    }

    override fun toString(): String = "HlMetadata.sq:selectAverages"
  }
}
