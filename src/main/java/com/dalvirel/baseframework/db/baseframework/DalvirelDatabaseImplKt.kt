package com.dalvirel.baseframework.db.baseframework

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.dalvirel.baseframework.db.DalvirelDatabase
import kotlin.reflect.KClass

/**
 * These extensions on the DalvirelDatabase class give its schema and new instances without callers
 * naming the internal implementation.
 */
internal val KClass<DalvirelDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = DalvirelDatabaseImpl.Schema

internal fun KClass<DalvirelDatabase>.newInstance(driver: SqlDriver): DalvirelDatabase =
    DalvirelDatabaseImpl(driver)
