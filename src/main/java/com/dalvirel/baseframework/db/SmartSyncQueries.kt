/*
 * Provides typed SQL access to a sync store kept in three tables: SmartSyncEntity holds each
 * record's JSON plus optional pending-change columns, SmartSyncEntityStaging holds an incoming
 * batch before it is merged, and SmartSyncMetadata holds string values per storage key and name. A
 * row counts as pending when its operation column is non-null and as synced when it is null, and
 * many statements filter on that split; the three WithStatus reads also hide rows whose operation
 * is 'DELETE'. Read methods return SQLDelight Query objects built by private inner classes that
 * bind their parameters only when executed and register listeners on the table they read. Each
 * write runs one statement through the driver and then calls notifyQueries with the table it
 * changed, so those listeners re-run. Each generic read takes a mapper over the raw columns, and
 * its overload without a mapper passes the columns to the matching row class's constructor.
 */
package com.dalvirel.baseframework.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inheriting TransacterImpl gives callers transaction and transactionWithResult on this object, so
 * several writes, such as the staging merge steps, can be grouped. Every statement goes through
 * the one driver passed in.
 */
public class SmartSyncQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns one page of the rows a user should see for a storage key. Columns 0 to 2 are read with
   * !!, so a NULL in storage_key, ui_id or data_json would throw NullPointerException inside the
   * mapper. Column 5 comes from a CASE expression that yields only 0 or 1, so its !! cannot fail.
   */
  public fun <T : Any> selectVisiblePaginatedWithStatus(
    storage_key: String,
    limit: Long,
    offset: Long,
    mapper: (
      storage_key: String,
      ui_id: String,
      data_json: String,
      search_key: String?,
      sort_key: String?,
      is_pending_edit: Long,
    ) -> T,
  ): Query<T> = SelectVisiblePaginatedWithStatusQuery(storage_key, limit, offset) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!
    )
  }

  /**
   * Same page query as above, with each row packed into a SelectVisiblePaginatedWithStatus. The
   * lambda parameter is named storage_key_ so that it does not shadow the method argument.
   */
  public fun selectVisiblePaginatedWithStatus(
    storage_key: String,
    limit: Long,
    offset: Long,
  ): Query<SelectVisiblePaginatedWithStatus> = selectVisiblePaginatedWithStatus(storage_key, limit,
      offset) { storage_key_, ui_id, data_json, search_key, sort_key, is_pending_edit ->
    SelectVisiblePaginatedWithStatus(
      storage_key_,
      ui_id,
      data_json,
      search_key,
      sort_key,
      is_pending_edit
    )
  }

  /**
   * Looks up one visible row by its ui_id within a storage key. The query is empty when the row is
   * missing or marked for deletion.
   */
  public fun <T : Any> selectEntityByIdWithStatus(
    storage_key: String,
    ui_id: String,
    mapper: (
      storage_key: String,
      ui_id: String,
      data_json: String,
      search_key: String?,
      sort_key: String?,
      is_pending_edit: Long,
    ) -> T,
  ): Query<T> = SelectEntityByIdWithStatusQuery(storage_key, ui_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!
    )
  }

  public fun selectEntityByIdWithStatus(storage_key: String, ui_id: String):
      Query<SelectEntityByIdWithStatus> = selectEntityByIdWithStatus(storage_key, ui_id) {
      storage_key_, ui_id_, data_json, search_key, sort_key, is_pending_edit ->
    SelectEntityByIdWithStatus(
      storage_key_,
      ui_id_,
      data_json,
      search_key,
      sort_key,
      is_pending_edit
    )
  }

  /**
   * Finds at most one visible row whose search_key matches, and a null argument matches rows whose
   * search_key is NULL. If several rows share the key, LIMIT 1 without ORDER BY leaves the choice
   * of row to the database.
   */
  public fun <T : Any> selectEntityBySearchKeyWithStatus(
    storage_key: String,
    search_key: String?,
    mapper: (
      storage_key: String,
      ui_id: String,
      data_json: String,
      search_key: String?,
      sort_key: String?,
      is_pending_edit: Long,
    ) -> T,
  ): Query<T> = SelectEntityBySearchKeyWithStatusQuery(storage_key, search_key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!
    )
  }

  public fun selectEntityBySearchKeyWithStatus(storage_key: String, search_key: String?):
      Query<SelectEntityBySearchKeyWithStatus> = selectEntityBySearchKeyWithStatus(storage_key,
      search_key) { storage_key_, ui_id, data_json, search_key_, sort_key, is_pending_edit ->
    SelectEntityBySearchKeyWithStatus(
      storage_key_,
      ui_id,
      data_json,
      search_key_,
      sort_key,
      is_pending_edit
    )
  }

  /**
   * Unlike the WithStatus reads, this one applies no DELETE filter, so it also returns rows
   * pending deletion and exposes their raw pending columns. All four pending values are nullable
   * and are all NULL for a synced row.
   */
  public fun <T : Any> selectEntityWithPendingById(
    storage_key: String,
    ui_id: String,
    mapper: (
      storage_key: String,
      ui_id: String,
      data_json: String,
      search_key: String?,
      sort_key: String?,
      pending_operation: String?,
      pending_change_state: String?,
      pending_token_type: String?,
      pending_user_id: String?,
    ) -> T,
  ): Query<T> = SelectEntityWithPendingByIdQuery(storage_key, ui_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * The lambda's parameter order follows the mapper signature, not the SELECT's, and both list
   * operation, change_state, token_type, user_id in the same order, so each value lands in the
   * field of the same name.
   */
  public fun selectEntityWithPendingById(storage_key: String, ui_id: String):
      Query<SelectEntityWithPendingById> = selectEntityWithPendingById(storage_key, ui_id) {
      storage_key_, ui_id_, data_json, search_key, sort_key, pending_operation, pending_change_state,
      pending_token_type, pending_user_id ->
    SelectEntityWithPendingById(
      storage_key_,
      ui_id_,
      data_json,
      search_key,
      sort_key,
      pending_operation,
      pending_change_state,
      pending_token_type,
      pending_user_id
    )
  }

  /**
   * Counts rows with no pending operation. For any storage key, countSynced plus countPending
   * equals the total row count, because every row has operation either NULL or not NULL.
   */
  public fun countSynced(storage_key: String): Query<Long> = CountSyncedQuery(storage_key) { cursor
    ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the pending columns of one row, or nothing when that row is synced. timestamp is read
   * with getLong without !!, so a NULL timestamp reaches the mapper as null.
   */
  public fun <T : Any> selectPendingById(
    storage_key: String,
    ui_id: String,
    mapper: (
      storage_key: String,
      ui_id: String,
      operation: String,
      token_type: String?,
      user_id: String?,
      change_state: String?,
      timestamp: Long?,
    ) -> T,
  ): Query<T> = SelectPendingByIdQuery(storage_key, ui_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)
    )
  }

  public fun selectPendingById(storage_key: String, ui_id: String): Query<SelectPendingById> =
      selectPendingById(storage_key, ui_id) { storage_key_, ui_id_, operation, token_type, user_id,
      change_state, timestamp ->
    SelectPendingById(
      storage_key_,
      ui_id_,
      operation,
      token_type,
      user_id,
      change_state,
      timestamp
    )
  }

  /**
   * Lists the ui_id of every pending row in the storage key, including rows whose operation is
   * 'DELETE'.
   */
  public fun selectAllPendingIds(storage_key: String): Query<String> =
      SelectAllPendingIdsQuery(storage_key) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns every pending row with its current data_json, which sits at column 7, last, after the
   * pending columns.
   */
  public fun <T : Any> selectAllPendingWithEntity(
    storage_key: String,
    mapper: (
      storage_key: String,
      ui_id: String,
      operation: String,
      token_type: String?,
      user_id: String?,
      change_state: String?,
      timestamp: Long?,
      data_json: String,
    ) -> T,
  ): Query<T> = SelectAllPendingWithEntityQuery(storage_key) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7)!!
    )
  }

  public fun selectAllPendingWithEntity(storage_key: String): Query<SelectAllPendingWithEntity> =
      selectAllPendingWithEntity(storage_key) { storage_key_, ui_id, operation, token_type, user_id,
      change_state, timestamp, data_json ->
    SelectAllPendingWithEntity(
      storage_key_,
      ui_id,
      operation,
      token_type,
      user_id,
      change_state,
      timestamp,
      data_json
    )
  }

  /**
   * Counts pending rows of every operation kind, 'DELETE' included; for example, 3 edits and 2
   * deletes give 5.
   */
  public fun countPending(storage_key: String): Query<Long> = CountPendingQuery(storage_key) { cursor
    ->
    cursor.getLong(0)!!
  }

  /**
   * Reads one metadata value. The !! means a stored NULL value would throw, and a missing key
   * simply yields no row.
   */
  public fun selectMetadata(storage_key: String, key: String): Query<String> =
      SelectMetadataQuery(storage_key, key) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads pending rows across all storage keys, since the SQL has no storage_key parameter. With
   * no bound arguments it uses the plain Query constructor with a fixed identifier and the table
   * list. column 5 (operation) is read with !! because the WHERE clause excludes NULL operations.
   */
  public fun <T : Any> selectAllPending(mapper: (
    storage_key: String,
    ui_id: String,
    data_json: String,
    search_key: String?,
    sort_key: String?,
    operation: String,
    token_type: String?,
    user_id: String?,
    change_state: String?,
    timestamp: Long?,
  ) -> T): Query<T> = Query(689382819, arrayOf("SmartSyncEntity"), driver, "SmartSync.sq",
      "selectAllPending",
      """
      |SELECT SmartSyncEntity.storage_key, SmartSyncEntity.ui_id, SmartSyncEntity.data_json, SmartSyncEntity.search_key, SmartSyncEntity.sort_key, SmartSyncEntity.operation, SmartSyncEntity.token_type, SmartSyncEntity.user_id, SmartSyncEntity.change_state, SmartSyncEntity.timestamp
      |FROM SmartSyncEntity
      |WHERE operation IS NOT NULL
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)
    )
  }

  public fun selectAllPending(): Query<SelectAllPending> = selectAllPending { storage_key, ui_id,
      data_json, search_key, sort_key, operation, token_type, user_id, change_state, timestamp ->
    SelectAllPending(
      storage_key,
      ui_id,
      data_json,
      search_key,
      sort_key,
      operation,
      token_type,
      user_id,
      change_state,
      timestamp
    )
  }

  /**
   * Returns data_json of pending, non-deleted rows whose storage_key contains entity_type as a
   * substring.
   */
  public fun selectAllByType(entity_type: String): Query<String> =
      SelectAllByTypeQuery(entity_type) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Adds a synced row, leaving the pending columns unset. When the insert conflicts with an
   * existing row, SQLite's OR IGNORE leaves the existing row, including any pending edit,
   * untouched.
   */
  public fun insertOrIgnoreEntity(
    storage_key: String,
    ui_id: String,
    data_json: String,
    search_key: String?,
    sort_key: String?,
  ): QueryResult<Long> {
    // The integer passed to execute identifies the statement so the driver can cache its prepared
    // form; notifyQueries below receives the same value.
    val result = driver.execute(-1563249854,
        """
        |INSERT OR IGNORE INTO SmartSyncEntity (storage_key, ui_id, data_json, search_key, sort_key)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, storage_key)
          bindString(1, ui_id)
          bindString(2, data_json)
          bindString(3, search_key)
          bindString(4, sort_key)
        }
    // Listeners on SmartSyncEntity are notified even when OR IGNORE skipped the row, so observers
    // may re-query with nothing changed.
    notifyQueries(-1563249854) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Overwrites the JSON and keys of one row. With force = 0 only a row with no pending operation
   * is changed, so a pending local edit is not replaced; with force = 1 the row is overwritten
   * regardless.
   */
  public fun updateEntityData(
    data_json: String,
    search_key: String?,
    sort_key: String?,
    storage_key: String,
    ui_id: String,
    force: Long,
  ): QueryResult<Long> {
    // Worked case: force = 0 and the row has operation 'UPDATE', so (0 = 1 OR operation IS NULL)
    // is false and the result reports 0 rows changed; force = 1 makes the first term true and 1
    // row is changed.
    val result = driver.execute(1181510311,
        """
        |UPDATE SmartSyncEntity
        |SET data_json = ?,
        |    search_key = ?,
        |    sort_key = ?
        |WHERE storage_key = ?
        |  AND ui_id = ?
        |  AND (? = 1 OR operation IS NULL)
        """.trimMargin(), 6) {
          bindString(0, data_json)
          bindString(1, search_key)
          bindString(2, sort_key)
          bindString(3, storage_key)
          bindString(4, ui_id)
          // force is bound last because its placeholder comes after storage_key and ui_id in the
          // WHERE clause; bind indexes must follow placeholder order, not parameter order.
          bindLong(5, force)
        }
    notifyQueries(1181510311) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Removes a row whatever its pending state, so a pending edit or delete for that ui_id is lost
   * too.
   */
  public fun deleteEntityById(storage_key: String, ui_id: String): QueryResult<Long> {
    val result = driver.execute(944304433,
        """
        |DELETE FROM SmartSyncEntity
        |WHERE storage_key = ? AND ui_id = ?
        """.trimMargin(), 2) {
          bindString(0, storage_key)
          bindString(1, ui_id)
        }
    notifyQueries(944304433) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Deletes only synced rows of a storage key; pending rows, including those marked 'DELETE',
   * stay.
   */
  public fun deleteAllExceptPending(storage_key: String): QueryResult<Long> {
    val result = driver.execute(1928745977,
        """
        |DELETE FROM SmartSyncEntity
        |WHERE storage_key = ? AND operation IS NULL
        """.trimMargin(), 1) {
          bindString(0, storage_key)
        }
    notifyQueries(1928745977) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Empties the staging rows for one storage key. It emits only SmartSyncEntityStaging, and no
   * query in this class listens on that table, so no listener here re-runs.
   */
  public fun clearStaging(storage_key: String): QueryResult<Long> {
    val result = driver.execute(590424191,
        """
        |DELETE FROM SmartSyncEntityStaging
        |WHERE storage_key = ?
        """.trimMargin(), 1) {
          bindString(0, storage_key)
        }
    notifyQueries(590424191) { emit ->
      emit("SmartSyncEntityStaging")
    }
    return result
  }

  /**
   * Stages one incoming row. With OR REPLACE, a second call that conflicts on the table's key
   * replaces the earlier staged row instead of failing.
   */
  public fun insertIntoStaging(
    storage_key: String,
    ui_id: String,
    data_json: String,
    search_key: String?,
    sort_key: String?,
  ): QueryResult<Long> {
    val result = driver.execute(1207632017,
        """
        |INSERT OR REPLACE INTO SmartSyncEntityStaging
        |    (storage_key, ui_id, data_json, search_key, sort_key)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, storage_key)
          bindString(1, ui_id)
          bindString(2, data_json)
          bindString(3, search_key)
          bindString(4, sort_key)
        }
    notifyQueries(1207632017) { emit ->
      emit("SmartSyncEntityStaging")
    }
    return result
  }

  /**
   * Removes synced rows before the staged batch is copied in, so rows missing from the new batch
   * disappear while pending rows stay. Its SQL is the same as deleteAllExceptPending.
   */
  public fun deleteSyncedBeforeCommit(storage_key: String): QueryResult<Long> {
    val result = driver.execute(1191058956,
        """
        |DELETE FROM SmartSyncEntity
        |WHERE storage_key = ?
        |  AND operation IS NULL
        """.trimMargin(), 1) {
          bindString(0, storage_key)
        }
    notifyQueries(1191058956) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Copies every staged row for the storage key into the main table as synced rows. Run after
   * deleteSyncedBeforeCommit: only pending rows then remain, and OR IGNORE makes any staged row
   * that conflicts with one of them get skipped, so local pending edits win over the incoming
   * copy.
   */
  public fun insertFromStagingToMain(storage_key: String): QueryResult<Long> {
    // Staging is not cleared here; clearStaging has to be called separately before the next batch
    // is staged.
    val result = driver.execute(-1157659205,
        """
        |INSERT OR IGNORE INTO SmartSyncEntity
        |    (storage_key, ui_id, data_json, search_key, sort_key)
        |SELECT storage_key, ui_id, data_json, search_key, sort_key
        |FROM SmartSyncEntityStaging
        |WHERE storage_key = ?
        """.trimMargin(), 1) {
          bindString(0, storage_key)
        }
    notifyQueries(-1157659205) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Overwrites all five pending columns of one row. Passing null for operation makes the row count
   * as synced to every query here, whatever the other four values are.
   */
  public fun setPendingState(
    operation: String?,
    token_type: String?,
    user_id: String?,
    change_state: String?,
    timestamp: Long?,
    storage_key: String,
    ui_id: String,
  ): QueryResult<Long> {
    // The WHERE values are bound last (indexes 5 and 6) because their placeholders follow the SET
    // list.
    val result = driver.execute(-646954549,
        """
        |UPDATE SmartSyncEntity
        |SET operation = ?,
        |    token_type = ?,
        |    user_id = ?,
        |    change_state = ?,
        |    timestamp = ?
        |WHERE storage_key = ? AND ui_id = ?
        """.trimMargin(), 7) {
          bindString(0, operation)
          bindString(1, token_type)
          bindString(2, user_id)
          bindString(3, change_state)
          // timestamp is the only Long here, so it uses bindLong; a null binds SQL NULL.
          bindLong(4, timestamp)
          bindString(5, storage_key)
          bindString(6, ui_id)
        }
    notifyQueries(-646954549) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Sets all five pending columns to NULL, which turns the row back into a synced row, the same as
   * setPendingState with every pending value null. data_json is left as it is.
   */
  public fun clearPendingState(storage_key: String, ui_id: String): QueryResult<Long> {
    val result = driver.execute(758721398,
        """
        |UPDATE SmartSyncEntity
        |SET operation = NULL,
        |    token_type = NULL,
        |    user_id = NULL,
        |    change_state = NULL,
        |    timestamp = NULL
        |WHERE storage_key = ? AND ui_id = ?
        """.trimMargin(), 2) {
          bindString(0, storage_key)
          bindString(1, ui_id)
        }
    notifyQueries(758721398) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Changes only change_state; operation is untouched, so whether the row counts as pending does
   * not change.
   */
  public fun updateChangeState(
    change_state: String?,
    storage_key: String,
    ui_id: String,
  ): QueryResult<Long> {
    val result = driver.execute(-654683769,
        """
        |UPDATE SmartSyncEntity
        |SET change_state = ?
        |WHERE storage_key = ? AND ui_id = ?
        """.trimMargin(), 3) {
          bindString(0, change_state)
          bindString(1, storage_key)
          bindString(2, ui_id)
        }
    notifyQueries(-654683769) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Stores a metadata value. When the insert conflicts with an existing row, OR REPLACE overwrites
   * it. Only listeners on SmartSyncMetadata, such as selectMetadata's, are notified.
   */
  public fun insertOrReplaceMetadata(
    storage_key: String,
    key: String,
    metadata_value: String,
  ): QueryResult<Long> {
    val result = driver.execute(1632571382,
        """
        |INSERT OR REPLACE INTO SmartSyncMetadata (storage_key, key, metadata_value)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, storage_key)
          bindString(1, key)
          bindString(2, metadata_value)
        }
    notifyQueries(1632571382) { emit ->
      emit("SmartSyncMetadata")
    }
    return result
  }

  /**
   * Writes a whole row, both data and pending columns, in one statement. With OR REPLACE, a
   * conflicting existing row is removed and replaced, so any column not given here takes the new
   * value rather than keeping the old one.
   */
  public fun insertPendingBackup(
    storage_key: String,
    ui_id: String,
    data_json: String,
    search_key: String?,
    sort_key: String?,
    operation: String?,
    token_type: String?,
    user_id: String?,
    change_state: String?,
    timestamp: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(-982097009,
        """
        |INSERT OR REPLACE INTO SmartSyncEntity(
        |    storage_key,
        |    ui_id,
        |    data_json,
        |    search_key,
        |    sort_key,
        |    operation,
        |    token_type,
        |    user_id,
        |    change_state,
        |    timestamp
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, storage_key)
          bindString(1, ui_id)
          bindString(2, data_json)
          bindString(3, search_key)
          bindString(4, sort_key)
          bindString(5, operation)
          bindString(6, token_type)
          bindString(7, user_id)
          bindString(8, change_state)
          // Ten placeholders, bound in column order from index 0 to 9; timestamp, the only Long,
          // is last.
          bindLong(9, timestamp)
        }
    notifyQueries(-982097009) { emit ->
      emit("SmartSyncEntity")
    }
    return result
  }

  /**
   * Holds the page arguments and binds them only when the query runs, so each execution and each
   * re-run after a notification uses the same storage key, limit and offset.
   */
  private inner class SelectVisiblePaginatedWithStatusQuery<out T : Any>(
    public val storage_key: String,
    public val limit: Long,
    public val offset: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on SmartSyncEntity ties this query to every write above that emits that table
     * name.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    /**
     * ORDER BY sort_key puts NULL sort keys first in SQLite. Example: limit 20 and offset 40 skip
     * the first 40 visible rows and return up to the next 20.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-536335328,
        """
        |SELECT
        |    storage_key,
        |    ui_id,
        |    data_json,
        |    search_key,
        |    sort_key,
        |    CASE WHEN operation IS NOT NULL THEN 1 ELSE 0 END AS is_pending_edit
        |FROM SmartSyncEntity
        |WHERE storage_key = ?
        |  AND (operation IS NULL OR operation != 'DELETE')
        |ORDER BY sort_key
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 3) {
      bindString(0, storage_key)
      bindLong(1, limit)
      bindLong(2, offset)
    }

    override fun toString(): String = "SmartSync.sq:selectVisiblePaginatedWithStatus"
  }

  /**
   * Shows a row as visible unless its pending operation is 'DELETE'; is_pending_edit is 1 for any
   * other pending operation.
   */
  private inner class SelectEntityByIdWithStatusQuery<out T : Any>(
    public val storage_key: String,
    public val ui_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(753983802,
        """
        |SELECT
        |    storage_key,
        |    ui_id,
        |    data_json,
        |    search_key,
        |    sort_key,
        |    CASE WHEN operation IS NOT NULL THEN 1 ELSE 0 END AS is_pending_edit
        |FROM SmartSyncEntity
        |WHERE storage_key = ?
        |  AND ui_id = ?
        |  AND (operation IS NULL OR operation != 'DELETE')
        """.trimMargin(), mapper, 2) {
      bindString(0, storage_key)
      bindString(1, ui_id)
    }

    override fun toString(): String = "SmartSync.sq:selectEntityByIdWithStatus"
  }

  /**
   * Keeps search_key nullable so that execute can choose between IS and = for each run.
   */
  private inner class SelectEntityBySearchKeyWithStatusQuery<out T : Any>(
    public val storage_key: String,
    public val search_key: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    // A null search key has to be matched with IS, so the SQL is built per call and not cached.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |    storage_key,
    |    ui_id,
    |    data_json,
    |    search_key,
    |    sort_key,
    |    CASE WHEN operation IS NOT NULL THEN 1 ELSE 0 END AS is_pending_edit
    |FROM SmartSyncEntity
    |WHERE storage_key = ?
    |  AND search_key ${ if (search_key == null) "IS" else "=" } ?
    |  AND (operation IS NULL OR operation != 'DELETE')
    |LIMIT 1
    """.trimMargin(), mapper, 2) {
      // Either form of the SQL has two placeholders, so the count of 2 holds in both; for a null
      // key the second bind gives SQL NULL, which IS matches, while = NULL would match no row.
      bindString(0, storage_key)
      bindString(1, search_key)
    }

    override fun toString(): String = "SmartSync.sq:selectEntityBySearchKeyWithStatus"
  }

  /**
   * Reads the pending state of one row together with its data, whether or not it is pending.
   */
  private inner class SelectEntityWithPendingByIdQuery<out T : Any>(
    public val storage_key: String,
    public val ui_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1717238771,
        """
        |SELECT
        |    storage_key,
        |    ui_id,
        |    data_json,
        |    search_key,
        |    sort_key,
        |    operation AS pending_operation,
        |    change_state AS pending_change_state,
        |    token_type AS pending_token_type,
        |    user_id AS pending_user_id
        |FROM SmartSyncEntity
        |WHERE storage_key = ?
        |  AND ui_id = ?
        """.trimMargin(), mapper, 2) {
      bindString(0, storage_key)
      bindString(1, ui_id)
    }

    override fun toString(): String = "SmartSync.sq:selectEntityWithPendingById"
  }

  /**
   * Backs countSynced; COUNT(*) always yields one row, 0 for an empty storage key, so the mapper's
   * !! does not fail.
   */
  private inner class CountSyncedQuery<out T : Any>(
    public val storage_key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1042859256,
        """
        |SELECT COUNT(*)
        |FROM SmartSyncEntity
        |WHERE storage_key = ?
        |  AND operation IS NULL
        """.trimMargin(), mapper, 1) {
      bindString(0, storage_key)
    }

    override fun toString(): String = "SmartSync.sq:countSynced"
  }

  /**
   * Filters on operation IS NOT NULL, so a synced row gives an empty result rather than a row of
   * NULLs.
   */
  private inner class SelectPendingByIdQuery<out T : Any>(
    public val storage_key: String,
    public val ui_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(520351420, """
    |SELECT
    |    storage_key,
    |    ui_id,
    |    operation,
    |    token_type,
    |    user_id,
    |    change_state,
    |    timestamp
    |FROM SmartSyncEntity
    |WHERE storage_key = ?
    |  AND ui_id = ?
    |  AND operation IS NOT NULL
    """.trimMargin(), mapper, 2) {
      bindString(0, storage_key)
      bindString(1, ui_id)
    }

    override fun toString(): String = "SmartSync.sq:selectPendingById"
  }

  /**
   * Backs selectAllPendingIds and returns only the ui_id column.
   */
  private inner class SelectAllPendingIdsQuery<out T : Any>(
    public val storage_key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1129975275,
        """
        |SELECT ui_id
        |FROM SmartSyncEntity
        |WHERE storage_key = ? AND operation IS NOT NULL
        """.trimMargin(), mapper, 1) {
      bindString(0, storage_key)
    }

    override fun toString(): String = "SmartSync.sq:selectAllPendingIds"
  }

  /**
   * Backs selectAllPendingWithEntity; the column order in the SELECT must match the indexes the
   * mapper reads.
   */
  private inner class SelectAllPendingWithEntityQuery<out T : Any>(
    public val storage_key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1268455860,
        """
        |SELECT
        |    storage_key,
        |    ui_id,
        |    operation,
        |    token_type,
        |    user_id,
        |    change_state,
        |    timestamp,
        |    data_json
        |FROM SmartSyncEntity
        |WHERE storage_key = ? AND operation IS NOT NULL
        """.trimMargin(), mapper, 1) {
      bindString(0, storage_key)
    }

    override fun toString(): String = "SmartSync.sq:selectAllPendingWithEntity"
  }

  /**
   * Backs countPending; like countSynced it always returns exactly one row.
   */
  private inner class CountPendingQuery<out T : Any>(
    public val storage_key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-971194151,
        """
        |SELECT COUNT(*)
        |FROM SmartSyncEntity
        |WHERE storage_key = ?
        |  AND operation IS NOT NULL
        """.trimMargin(), mapper, 1) {
      bindString(0, storage_key)
    }

    override fun toString(): String = "SmartSync.sq:countPending"
  }

  /**
   * Listens on SmartSyncMetadata, not SmartSyncEntity, so only insertOrReplaceMetadata triggers a
   * re-run.
   */
  private inner class SelectMetadataQuery<out T : Any>(
    public val storage_key: String,
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncMetadata", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncMetadata", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(533215068, """
    |SELECT metadata_value FROM SmartSyncMetadata
    |WHERE storage_key = ? AND key = ?
    """.trimMargin(), mapper, 2) {
      bindString(0, storage_key)
      bindString(1, key)
    }

    override fun toString(): String = "SmartSync.sq:selectMetadata"
  }

  /**
   * Filters on storage_key only by substring, so one entity_type can match rows from many storage
   * keys.
   */
  private inner class SelectAllByTypeQuery<out T : Any>(
    public val entity_type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("SmartSyncEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("SmartSyncEntity", listener = listener)
    }

    /**
     * In SQLite, LIKE ignores ASCII case, and a % or _ inside entity_type acts as a wildcard.
     * Example: "abc" matches storage keys "xabcy" and "ABC".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-499401051,
        """
        |SELECT data_json
        |FROM SmartSyncEntity
        |WHERE storage_key LIKE '%' || ? || '%'
        |  AND (operation IS NOT NULL AND operation != 'DELETE')
        """.trimMargin(), mapper, 1) {
      bindString(0, entity_type)
    }

    override fun toString(): String = "SmartSync.sq:selectAllByType"
  }
}
