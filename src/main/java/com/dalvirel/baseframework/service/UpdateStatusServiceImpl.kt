/*
 * Queries a content provider for one package's update status on the IO dispatcher and wraps the
 * outcome in UpdateStatusResult. A null cursor or any exception becomes a logged Error; otherwise
 * the mapped status, which may be null, is returned as Success.
 */
package com.dalvirel.baseframework.service

import android.content.Context
import android.util.Log
import com.dalvirel.baseframework.util.UpdateStatusContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [UpdateStatusService] that queries the Launcher ContentProvider.
 */
class UpdateStatusServiceImpl(
    private val context: Context
) : UpdateStatusService {

    companion object {
        private const val TAG = "UpdateStatusServiceImpl"
    }

    override suspend fun getUpdateStatus(packageName: String): UpdateStatusResult =
        withContext(Dispatchers.IO) {
            try {
                val uri = UpdateStatusContract.getQueryUri(packageName)
                
                val cursor = context.contentResolver.query(uri, null, null, null, null)

                // ContentResolver.query returns null instead of throwing when no provider answers
                // the URI, so that case is handled here.
                if (cursor == null) {
                    Log.w(TAG, "Launcher ContentProvider not found. Is the Launcher installed?")
                    return@withContext UpdateStatusResult.Error(
                        "Launcher ContentProvider not found. Is the Launcher installed?"
                    )
                }

                // use closes the cursor even if mapping throws, and also before the early return
                // inside it.
                cursor.use {
                    val status = with(UpdateStatusContract) { it.toAppUpdateStatusOrNull() }
                    return@withContext UpdateStatusResult.Success(status)
                }
            } catch (e: Exception) {
                val errorMessage = "Failed to query Launcher ContentProvider: ${e.message}"
                Log.e(TAG, errorMessage, e)
                return@withContext UpdateStatusResult.Error(errorMessage)
            }
        }
}
