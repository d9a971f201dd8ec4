package com.torroren.mvp.models

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import androidx.core.content.FileProvider
import com.google.gson.annotations.SerializedName
import com.torroren.common.BlockLauncherOperations
import com.torroren.common.Utils
import java.io.File

/**
 * Gson maps the JSON key "id" onto objectId; the icon is not parsed, ServerService sets it.
 */
data class Expansion(
    @SerializedName(value = "id") val objectId: Long,
    @SerializedName(value = "name") val name: String,
    @SerializedName(value = "category") val category: String,
    @SerializedName(value = "description") val description: Description
) {
    @Transient
    var icon: Bitmap? = null

    /**
     * Hands each downloaded file to the app that installs it: scripts and mod packages to the
     * launcher, the rest to the game. The file goes as a content:// Uri, since a file:// Uri in an
     * intent is refused from SDK 24 on.
     */
    fun install(files: ArrayList<File>, context: Context) {
        for (file in files) {
            val forLauncher = BlockLauncherOperations.isForLauncher(file.name)
            val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
            val intent = Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/octet-stream")
                    .setPackage(if (forLauncher) BlockLauncherOperations(context).installedLauncher() else GAME_PACKAGE)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.d(Utils.MY_LOGS, "No app installs " + file.name)
            }
        }
    }

    companion object {
        const val GAME_PACKAGE = "com.mojang.minecraftpe"
    }
}
