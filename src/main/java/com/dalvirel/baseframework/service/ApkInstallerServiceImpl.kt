package com.dalvirel.baseframework.service

import android.os.Build
import com.topjohnwu.superuser.Shell
import korlibs.io.file.VfsFile
import korlibs.io.file.baseName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


/**
 * Concrete implementation of [ApkInstallerService].
 */
class ApkInstallerServiceImpl(
    private val packageService: PackageService,
    private val suService: SuService
) : ApkInstallerService {

    /**
     * Implementation for silent APK installation using the 'su' shell.
     */
    override suspend fun installApkSilently(
        apkFile: VfsFile,
    ): ApkInstallResult {
        return doInstall(apkFile)
    }

    /**
     * Implementation for silent APK installation using the 'su' shell and also sets the app as the launcher.
     */
    override suspend fun installApkAsLauncher(
        apkFile: VfsFile,
        packageName: String,
        activityClassName: String
    ): ApkInstallResult {
        // Android P and later can set the home activity directly. Older versions instead disable
        // every other installed launcher package.
        val commands = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            listOf("pm set-home-activity $packageName/$activityClassName")
        } else {
            packageService.getInstalledLauncherPackages()
                .filter {
                    // Our own package and com.android.settings are never disabled.
                    it != packageName && it != "com.android.settings"
                }
                .map { "pm disable $it" }
        }
        // Launcher commands run in the same root batch, after the install.
        return doInstall(apkFile, commands)
    }

    // Checks that the file exists, then that root is granted, before running any shell command. A
    // null root status counts as denied. Runs on Dispatchers.IO.
    private suspend fun doInstall(
        apkFile: VfsFile,
        additionalCommands: List<String> = emptyList()
    ): ApkInstallResult = withContext(Dispatchers.IO) {
        // Check if the file exists before trying to install it.
        if (!apkFile.exists()) {
            log.error { "APK file does not exist at: ${apkFile.absolutePath}" }
            return@withContext ApkInstallResult.Error(
                type = ApkInstallErrorType.FILE_NOT_FOUND,
                fileName = apkFile.baseName
            )
        }

        // Ensure root access is granted before attempting any operation.
        if (Shell.isAppGrantedRoot() != true) {
            log.error { "Root access not granted. Cannot perform silent installation." }
            return@withContext ApkInstallResult.Error(
                type = ApkInstallErrorType.ROOT_ACCESS_DENIED,
                fileName = apkFile.baseName
            )
        }

        // Use the -r (replace) flag to upgrade an existing app.
        // If the app is not installed, this flag is ignored.
        val commands = listOf("pm install -r ${apkFile.absolutePath}") + additionalCommands

        // Execute the installation command
        val result = suService.run(commands)

        // One success check covers the install and any launcher commands, so a launcher command
        // failing is also reported as INSTALLATION_FAILED.
        if (result.isSuccess) {
            log.info { "APK installed successfully: ${apkFile.absolutePath}" }
            return@withContext ApkInstallResult.Success
        } else {
            log.error { "APK installation failed for ${apkFile.absolutePath}. Code: ${result.code}" }
            return@withContext ApkInstallResult.Error(
                type = ApkInstallErrorType.INSTALLATION_FAILED,
                fileName = apkFile.baseName
            )
        }
    }
}
