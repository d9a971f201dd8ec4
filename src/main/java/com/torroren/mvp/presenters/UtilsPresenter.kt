package com.torroren.mvp.presenters

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.torroren.R
import com.torroren.app.TorroRen
import com.torroren.common.Permissions
import com.torroren.mvp.views.UtilsView
import moxy.InjectViewState
import moxy.MvpPresenter
import kotlin.system.exitProcess

@InjectViewState
class UtilsPresenter : MvpPresenter<UtilsView>() {

    private val permission = Permissions()

    /**
     * Checks run in order: permission, then version choice, then network; loading starts only when
     * all three pass.
     */
    fun checkIfCanLoadExpansionFiles(context: Context, spinnerChoice: String) {
        // Check if permission granted
        if (!permission.isPermissionGranted(context)) {
            permission.showPermissionDialog(context)
            return
        }

        // Check if user picked version from spinner
        if (!isVersionChoosed(spinnerChoice))
            return

        // Check if network is available
        if (isOnline())
            loadExpansionFiles()
        else
            showInetRequirementToast(context)
    }

    fun onPermissionsResult(context: Context, grantResults: IntArray) {
        // Check if permissions granted
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            loadExpansionFiles()
        } else {
            // Permission request was denied
            // Permission request result is empty. Show dialog about that permissions are not granted
            permission.showPermissionDialog(context)
        }
    }

    private fun isVersionChoosed(spinnerChoice: String): Boolean {
        // An empty string means no version was picked from the spinner.
        return spinnerChoice != ""
    }

    // Check if network is online
    private fun isOnline(): Boolean {
        // Uses the application instance, not the caller's context, to get the connectivity
        // service.
        val connMgr = TorroRen.instanceNew.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connMgr!!.activeNetworkInfo != null
    }

    private fun showInetRequirementToast(context: Context) {
        // Show toast
        Toast.makeText(context, R.string.networkReq, Toast.LENGTH_SHORT).show()
    }

    private fun loadExpansionFiles() {
        // Loading is delegated to the view through the view state.
        viewState.loadExpansionFiles()
    }

    fun showExitDialog(context: Context) {
        // Create exit dialog
        val builder = AlertDialog.Builder(context)
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setMessage(R.string.exitText).setTitle(R.string.exitQuestion).setCancelable(false)
                .setPositiveButton(R.string.answerYes) { _, _ ->
                    // Exit when the user taps the "Yes" button
                    exitProcess(0)
                }
                // Don't do anything while tapping the "No" button
                .setNegativeButton(R.string.answerNo) { _, _ -> }
        // Show dialog
        builder.create().show()
    }
}
