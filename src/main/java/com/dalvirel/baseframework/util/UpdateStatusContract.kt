package com.dalvirel.baseframework.util

import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.dalvirel.baseframework.model.AppUpdateStatus

object UpdateStatusContract {
    private const val AUTHORITY = "com.dalvirel.launcher.provider"
    private const val PATH_STATUS = "status"

    private val BASE_CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY")

    fun getQueryUri(packageName: String): Uri {
        return BASE_CONTENT_URI.buildUpon()
            .appendPath(PATH_STATUS)
            .appendPath(packageName)
            .build()
    }

    fun getMatcher(matchCode: Int): UriMatcher {
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        // The "*" matches exactly one path segment, so URIs from getQueryUri match, while a bare
        // status path or extra segments give NO_MATCH.
        uriMatcher.addURI(AUTHORITY, "$PATH_STATUS/*", matchCode)
        return uriMatcher
    }

    // Column Names
    private const val COLUMN_PACKAGE_NAME = "package_name"
    private const val COLUMN_VERSION_CODE = "version_code"
    private const val COLUMN_UPDATE_NEEDED = "update_needed"

    fun AppUpdateStatus.toCursor(): MatrixCursor {
        val cursor = MatrixCursor(arrayOf(
            COLUMN_PACKAGE_NAME,
            COLUMN_VERSION_CODE,
            COLUMN_UPDATE_NEEDED
        ))
        // The values from toArray fill the columns by position, so their order must match the
        // array above.
        cursor.addRow(this.toArray())
        return cursor
    }

    fun Cursor.toAppUpdateStatusOrNull(): AppUpdateStatus? {
        if (moveToFirst()) {
            val name = getString(getColumnIndexOrThrow(COLUMN_PACKAGE_NAME))
            val code = getLong(getColumnIndexOrThrow(COLUMN_VERSION_CODE))
            // Only 1 reads as true; any other stored integer reads as false.
            val needed = getInt(getColumnIndexOrThrow(COLUMN_UPDATE_NEEDED)) == 1
            return AppUpdateStatus(name, code, needed)
        }

        // An empty cursor yields null, whereas a missing column throws in getColumnIndexOrThrow.
        return null
    }
}
