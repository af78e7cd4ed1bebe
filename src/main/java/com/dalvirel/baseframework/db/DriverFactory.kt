package com.dalvirel.baseframework.db

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class DriverFactory(private val context: Context) {
    fun createDriver(): SqlDriver {
        // AndroidSqliteDriver creates or upgrades "dalvirel.db" from DalvirelDatabase.Schema when
        // first opened.
        return AndroidSqliteDriver(DalvirelDatabase.Schema, context, "dalvirel.db")
    }
}
