/*
 * Declares lookups of installed apps by package name, of their version codes and launch intents,
 * and of the packages that serve as home-screen launchers.
 */
package com.dalvirel.baseframework.service

import android.content.Intent
import android.content.pm.PackageManager
import com.dalvirel.baseframework.model.request.InstalledApplication

interface PackageService {
    fun getInstalledApplications(packages: List<String>): List<InstalledApplication>
    @Throws(PackageManager.NameNotFoundException::class)
    fun getInstalledApplicationsInfo(packages: List<String>): List<AppInfo>
    fun getInstalledVersionCode(packageName: String): Long?
    fun getInstalledLauncherPackages(): List<String>
    fun getLaunchIntent(packageName: String): Intent?
}
