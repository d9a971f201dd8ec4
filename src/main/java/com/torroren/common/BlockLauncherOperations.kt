/*
 * Finds out whether the launcher is installed and, when it is needed but absent, offers its store
 * page. installedLauncher probes the package manager in array order, so the free edition is
 * returned when both are present. isNeedToInstallBlockLauncher pairs that probe with the
 * file-extension check, and showOffer is the dialog for a true result.
 */
package com.torroren.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.torroren.R

class BlockLauncherOperations(private val context: Context) {

    companion object {
        // The launcher's free and paid versions
        val LAUNCHER_PACKAGES = arrayOf("net.zhuoweizhang.mcpelauncher", "net.zhuoweizhang.mcpelauncher.pro")

        // Scripts and mod packages run only in the launcher
        fun isForLauncher(name: String): Boolean = name.endsWith(".js") || name.endsWith(".modpkg")
    }

    fun installedLauncher(): String? {
        return LAUNCHER_PACKAGES.firstOrNull {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and the catch turns that into false.
                context.packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    fun isNeedToInstallBlockLauncher(urls: List<String>): Boolean {
        return urls.any { isForLauncher(it) } && installedLauncher() == null
    }

    fun showOffer() {
        AlertDialog.Builder(context)
                .setTitle(R.string.launcher_title)
                .setMessage(R.string.launcher_message)
                .setPositiveButton(R.string.launcher_install) { _, _ ->
                    context.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + LAUNCHER_PACKAGES[0])))
                }
                .setNegativeButton(R.string.launcher_close) { _, _ -> }
                .show()
    }
}
