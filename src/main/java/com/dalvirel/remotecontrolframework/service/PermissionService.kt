/*
 * Requests and checks the Bluetooth-related runtime permissions the app depends on. One permission
 * set is chosen by SDK level: Android 12 (S) and later use the three runtime Bluetooth
 * permissions, while earlier versions use the legacy Bluetooth pair plus both location
 * permissions. askPermissions runs the PermissionX request flow against an activity and reports
 * the denied permissions through a callback. The has* checks only read the current grant state
 * from the injected context and never prompt.
 */
package com.dalvirel.remotecontrolframework.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.permissionx.guolindev.PermissionX

import org.koin.core.component.KoinComponent

class PermissionService(
    private val context: Context
) : KoinComponent {
    companion object {
        private val TAG = PermissionService::class.simpleName
        /**
         * Evaluated once when the companion is initialised, so the SDK branch is fixed for the
         * life of the process and shared by askPermissions and hasBluetoothPermissions.
         */
        private val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
        ) } else  { arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) }
    }

    fun askPermissions(activity: FragmentActivity, callback : (permissionsNotGranted: List<String>) -> Unit
    ) {

        // PermissionX shows the explain dialog for denials that can still be re-requested and the
        // settings dialog for permanent ones, then delivers the final outcome to request.
        PermissionX.init(activity)
            .permissions(*permissions)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    deniedList,
                    "Core fundamental are based on these permissions",
                    "OK",
                    "Cancel"
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "You need to allow necessary permissions in Settings manually",
                    "OK",
                    "Cancel"
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    Toast.makeText(activity, "All permissions are granted", Toast.LENGTH_LONG).show()
                    // An empty list means nothing was denied, so callers can treat isEmpty as
                    // success.
                    callback(listOf())

                } else {
                    Toast.makeText(activity, "These permissions are denied: $deniedList", Toast.LENGTH_LONG).show()
                    // When allGranted is false, this is the list of permissions still refused
                    // after the dialogs.
                    callback(deniedList)
                }
            }
    }

    /**
     * Checks the runtime Bluetooth set on S and later, and the legacy pair from the pre-S set before that.
     */
    fun hasBluetoothPermissions() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // On S and later the array holds exactly the three runtime Bluetooth permissions, so all
        // three must be granted.
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    } else {
    // The location entries of the pre-S array are not checked here; only BLUETOOTH and
    // BLUETOOTH_ADMIN decide the result.
    context.checkSelfPermission(
        Manifest.permission.BLUETOOTH
    ) == PackageManager.PERMISSION_GRANTED
        &&
    context.checkSelfPermission(
        Manifest.permission.BLUETOOTH_ADMIN
    ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only coarse location is checked, so this can return true while fine location is still
     * denied.
     */
    fun hasLocationPermissions() =
        context.checkSelfPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
}
