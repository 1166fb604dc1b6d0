/*
 * Builds the runtime permissions the app needs on the running Android version once per instance.
 * It checks them against the given Context and asks a caller-supplied launcher for whichever are
 * still not granted.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

class PermissionService(private val context: Context) {

    /**
     * The first five permissions are always required. Storage and phone-state entries are added
     * only on the older SDK levels checked below, so on API 29 the list is those five plus
     * READ_EXTERNAL_STORAGE.
     */
    private val baseRequiredPermissions = mutableListOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE
    ).apply {
        // Storage permissions for Android 11 and below
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Phone state for Android 9 and below
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            add(Manifest.permission.READ_PHONE_STATE)
        }
    }

    /**
     * POST_NOTIFICATIONS is added only from API 33 up. The set of names is fixed at construction,
     * while the grant state is read live by each check method.
     */
    private val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        baseRequiredPermissions + Manifest.permission.POST_NOTIFICATIONS
    } else {
        baseRequiredPermissions
    }

    fun hasAllPermissions(): Boolean {
        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun getRequiredPermissions(): Array<String> {
        return requiredPermissions.toTypedArray()
    }

    fun getNotGrantedPermissions(): List<String> {
        return requiredPermissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissions(permissionLauncher: ActivityResultLauncher<Array<String>>) {
        val notGranted = getNotGrantedPermissions()
        // When everything is already granted the launcher is not launched, so its result callback
        // does not run for that call.
        if (notGranted.isNotEmpty()) {
            permissionLauncher.launch(notGranted.toTypedArray())
        }
    }
}
