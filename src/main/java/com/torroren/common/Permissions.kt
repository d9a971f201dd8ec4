/*
 * Checks and requests the two external-storage permissions that downloads need.
 * isPermissionGranted is true only when both are granted; otherwise the install flow shows
 * showPermissionDialog, whose button starts the system request, and the answer comes back later
 * through the activity's onRequestPermissionsResult.
 */
package com.torroren.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torroren.R

class Permissions {

    fun isPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Says why the download needs storage; its button asks for both permissions with request
     * code 1, which MainActivity.onRequestPermissionsResult hands on.
     */
    fun showPermissionDialog(context: Context) {
        // The button's cast needs an Activity as the context; any other context makes the click
        // throw ClassCastException.
        AlertDialog.Builder(context)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.permission_button) { _, _ ->
                    ActivityCompat.requestPermissions(context as Activity,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)
                }
                .show()
    }
}
