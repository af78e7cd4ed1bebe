/*
 * Reduces an ApplicationUpdate to an AppUpdateStatus of package name, version code and update
 * flag, in that order.
 */
@file:JvmName("ApplicationUpdateKt")

package com.dalvirel.baseframework.model

fun ApplicationUpdate.status(): AppUpdateStatus {
    return AppUpdateStatus(
        this.packageName,
        this.versionCode,
        this.updateNeeded
    )
}
