/*
 * Answers package queries through the context's PackageManager. Each lookup by package name goes
 * through info, which turns NameNotFoundException into a debug log entry and null. Callers then
 * handle a missing package in one of three ways: they substitute version code 0, drop the package,
 * or return the null as is.
 */
package com.dalvirel.baseframework.service

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.dalvirel.baseframework.model.request.InstalledApplication

class PackageServiceImpl(context: Context) : PackageService
{
    companion object {
        const val TAG = "PackageServiceImpl"
    }

    private val pm = context.packageManager

    // Missing packages appear with versionCode 0, so the result has the same size and order as the
    // input.
    override fun getInstalledApplications(packages: List<String>): List<InstalledApplication> =
        packages.map { packageName ->
            installedApplication(packageName) ?: InstalledApplication(
                packageName = packageName,
                versionCode = 0L
            )
        }

    // Packages that are not found are dropped, so the result can be shorter than the input.
    @Throws(PackageManager.NameNotFoundException::class)
    override fun getInstalledApplicationsInfo(packages: List<String>): List<AppInfo> =
        packages.mapNotNull { appInfo(it) }


    override fun getInstalledVersionCode(packageName: String): Long? =
        installedApplication(packageName)?.versionCode

    // Matches activities handling MAIN with CATEGORY_HOME that also declare CATEGORY_DEFAULT.
    // There is no de-duplication, so a package with several home activities appears more than
    // once.
    override fun getInstalledLauncherPackages(): List<String> =
        pm.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME) // HOME for launchers
            },
            PackageManager.MATCH_DEFAULT_ONLY
        ).map { it.activityInfo.packageName }


    override fun getLaunchIntent(packageName: String): Intent? {
        return pm.getLaunchIntentForPackage(packageName)
    }

    // Generic wrapper for lookups by package name: it returns the provider's result, or null after
    // logging when the package is not found.
    private fun <T> info(packageName: String, provider: (String) -> T): T? = try {
        provider(packageName)
    } catch (_: PackageManager.NameNotFoundException) {
        Log.d(TAG, "Target app not found: $packageName")
        null
    }

    private fun packageInfo(packageName: String) =
        info(packageName) { target: String -> pm.getPackageInfo(target, 0) }

    private fun applicationInfo(packageName: String) =
        info(packageName) { target: String -> pm.getApplicationInfo(target, 0) }

    // Uses the int versionCode field of PackageInfo, widened to Long.
    private fun installedApplication(packageName: String): InstalledApplication? =
        packageInfo(packageName)?.let { packageInfo ->
            InstalledApplication(
                packageName = packageInfo.packageName,
                versionCode = packageInfo.versionCode.toLong()
            )
        }

    // The label is read from the caught lookup's result, but getApplicationIcon by name runs
    // outside info, so a NameNotFoundException from it reaches the caller.
    @Throws(PackageManager.NameNotFoundException::class)
    private fun appInfo(packageName: String): AppInfo? =
        applicationInfo(packageName)?.let { info ->
            AppInfo(
                applicationName = pm.getApplicationLabel(info).toString(),
                packageName = packageName,
                icon = IconSource.FromDrawable(pm.getApplicationIcon(packageName))
            )
        }
}
