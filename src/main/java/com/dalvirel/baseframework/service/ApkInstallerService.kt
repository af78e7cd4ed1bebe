/*
 * Declares two suspending APK install operations, one also taking a package and activity class
 * name, both returning an ApkInstallResult.
 */
package com.dalvirel.baseframework.service

import korlibs.io.file.VfsFile

interface ApkInstallerService {

    suspend fun installApkSilently(apkFile: VfsFile): ApkInstallResult

    suspend fun installApkAsLauncher(apkFile: VfsFile, packageName: String, activityClassName: String): ApkInstallResult
}
