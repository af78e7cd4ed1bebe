/*
 * Declares a suspending lookup of the update status for a package name.
 */
package com.dalvirel.baseframework.service

interface UpdateStatusService {
    suspend fun getUpdateStatus(packageName: String): UpdateStatusResult
}
