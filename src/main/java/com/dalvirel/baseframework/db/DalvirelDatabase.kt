/*
 * Declares the database entry point as a Transacter exposing two query groups, with a companion
 * that supplies the schema and builds an instance from a SqlDriver.
 */
package com.dalvirel.baseframework.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.dalvirel.baseframework.db.baseframework.schema
import com.dalvirel.baseframework.db.baseframework.newInstance

public interface DalvirelDatabase : Transacter {
  public val hlMetadataQueries: HlMetadataQueries

  public val smartSyncQueries: SmartSyncQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = DalvirelDatabase::class.schema

    /**
     * The invoke operator lets callers write DalvirelDatabase(driver), delegating construction to
     * the imported newInstance extension.
     */
    public operator fun invoke(driver: SqlDriver): DalvirelDatabase =
        DalvirelDatabase::class.newInstance(driver)
  }
}
