/*
 * Implements the DalvirelDatabase interface on one SqlDriver: the transaction support from
 * TransacterImpl and both query objects share that driver, so queries can run inside its
 * transactions. The nested Schema reports version 1. Its create step builds four tables and four
 * indexes, all with IF NOT EXISTS, so running it against a database that already has them raises
 * no error. Its migrate step returns at once without running any statement, whatever the old and
 * new versions are.
 */
package com.dalvirel.baseframework.db.baseframework

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.dalvirel.baseframework.db.HlMetadataQueries
import com.dalvirel.baseframework.db.DalvirelDatabase
import com.dalvirel.baseframework.db.SmartSyncQueries

internal class DalvirelDatabaseImpl(
    driver: SqlDriver,
) : TransacterImpl(driver), DalvirelDatabase {
    override val hlMetadataQueries: HlMetadataQueries = HlMetadataQueries(driver)

    override val smartSyncQueries: SmartSyncQueries = SmartSyncQueries(driver)

    public object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long
          get() = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS HlMetadata (
                |    key TEXT PRIMARY KEY,
                |    has_leaderboard INTEGER NOT NULL DEFAULT 0,
                |    averages_json TEXT NOT NULL DEFAULT '{}'
                |)
                """.trimMargin(), 0)
            // Keyed by storage_key plus ui_id, so one ui_id may appear under several storage keys.
            // The operation column is NULL for a synced row and names the pending change
            // otherwise, and token_type through timestamp describe that change.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS SmartSyncEntity (
                |    storage_key TEXT NOT NULL,
                |    ui_id TEXT NOT NULL,
                |    data_json TEXT NOT NULL,
                |    search_key TEXT,
                |    sort_key TEXT,
                |
                |    -- Pending state (NULL = synced, NOT NULL = pending)
                |    operation TEXT,              -- NULL, 'CREATE', 'UPDATE', 'DELETE'
                |    token_type TEXT,
                |    user_id TEXT,
                |    change_state TEXT,
                |    timestamp INTEGER,
                |
                |    PRIMARY KEY (storage_key, ui_id)
                |)
                """.trimMargin(), 0)
            // Has the same key and data columns as SmartSyncEntity but no pending-state columns,
            // so rows here carry data only.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS SmartSyncEntityStaging (
                |    storage_key TEXT NOT NULL,
                |    ui_id TEXT NOT NULL,
                |    data_json TEXT NOT NULL,
                |    search_key TEXT,
                |    sort_key TEXT,
                |    PRIMARY KEY (storage_key, ui_id)
                |)
                """.trimMargin(), 0)
            // Holds one metadata_value per key within each storage_key, and the composite primary
            // key rejects a second row for the same pair.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS SmartSyncMetadata (
                |    storage_key TEXT NOT NULL,
                |    key TEXT NOT NULL,
                |    metadata_value TEXT NOT NULL,
                |    PRIMARY KEY (storage_key, key)
                |)
                """.trimMargin(), 0)
            // Every index leads with storage_key, so lookups filtered by storage area can use
            // them, whether alone or together with search_key, sort_key or operation.
            driver.execute(null, "CREATE INDEX IF NOT EXISTS idx_entity_storage ON SmartSyncEntity(storage_key)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS idx_entity_search ON SmartSyncEntity(storage_key, search_key)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS idx_entity_sort ON SmartSyncEntity(storage_key, sort_key)", 0)
            driver.execute(null, "CREATE INDEX IF NOT EXISTS idx_entity_pending ON SmartSyncEntity(storage_key, operation)", 0)
            return QueryResult.Unit
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}
