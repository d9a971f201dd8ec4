/*
 * Follows the install button from click to hand-off: the storage permission dialog, the download
 * from the stub server into the games folder on external storage, the progress row, and the
 * intents that give each file to the game or the launcher. Results are read through Robolectric
 * shadows, which pop started intents and keep the latest dialog and toast, and through the
 * server's download count. The games folder is made before each test because the download writes
 * there.
 */
package com.torroren

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torroren.mvp.models.Expansion
import com.torroren.ui.activities.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class InstallTest : AppTest() {
    private lateinit var games: File

    @Before
    fun gamesFolder() {
        // The game's folder on the device, where the download writes
        games = File(Environment.getExternalStorageDirectory(), "games").apply { mkdirs() }
    }

    /**
     * Returns the latest dialog as an appcompat AlertDialog; the cast fails if no dialog was
     * shown.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun message(): String = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The apps that the files were handed to, by file name. */
    private fun handedOn(main: MainActivity): Map<String, String?> {
        val handed = mutableMapOf<String, String?>()
        while (true) {
            // Because this pops intents until none remain, a second call sees only later
            // hand-offs, and a later intent for the same name replaces the earlier entry.
            val intent = nextStarted(main) ?: return handed
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("content", intent.data!!.scheme)
            // The key is the Uri's last segment, which is the file name, and the value is the
            // package the intent was limited to.
            handed[intent.data!!.lastPathSegment!!] = intent.`package`
        }
    }

    @Test
    fun installDownloadsTheVersionAndHandsItToTheGame() {
        shadowOf(application()).grantPermissions(*storage)
        val main = mainScreen()
        main.installBtn.performClick()
        installed(main)

        assertEquals(main.getString(R.string.download_dialog_message), message())
        assertEquals(File("stubs/content/files/maps/Sample_House/version/1.1/Sample_House.mcworld").readText(),
            File(games, "Sample_House.mcworld").readText())
        // Neither file of version 1.1 ends in .js or .modpkg, so both go to the game.
        assertEquals(mapOf("Sample_House.mcpack" to Expansion.GAME_PACKAGE, "Sample_House.mcworld" to Expansion.GAME_PACKAGE), handedOn(main))
        assertEquals(1, server.downloadsCount(1))
        assertEquals(android.view.View.GONE, main.progressBarLL.visibility)
        // Once the download is done, the progress row is hidden and its bar is set back to 0.
        assertEquals(0, main.progressBar.progress)
    }

    @Test
    fun progressStaysWithinAHundredPercentPastTwentyOneMegabytes() {
        // Version 1.2 sorts before 1.1, so it is the one downloaded; its file holds 22,000,000
        // zero bytes.
        File(servedVersions(), "1.2").apply { mkdirs() }.resolve("Big.mcworld").writeBytes(ByteArray(22_000_000))
        shadowOf(application()).grantPermissions(*storage)
        val main = mainScreen()
        main.installBtn.performClick()
        // Every value that the progress row shows: its text and both bars, one main looper message at a time
        val looper = shadowOf(Looper.getMainLooper())
        val shown = mutableListOf<List<Int>>()
        val end = System.currentTimeMillis() + 60_000
        while (main.installBtn.text != main.getString(R.string.btnReInstall)) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Running single tasks instead of idling samples the row after each posted update, so
            // no step is skipped.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            if (main.progressBarLL.visibility == android.view.View.VISIBLE)
                shown += listOf(main.progressBarTV.text.removeSuffix("%").toString().toInt(), main.progressBar.progress, main.progressBar.secondaryProgress)
        }
        for (row in 0..2) {
            val values = shown.map { it[row] }
            // Each of the three values must reach exactly 0 and 100 and must never drop between
            // one sample and the next.
            assertEquals(listOf(0, 100), listOf(values.min(), values.max()))
            assertEquals(listOf<Pair<Int, Int>>(), values.zipWithNext().filter { (before, after) -> after < before })
        }
    }

    @Test
    fun aDownloadThatCannotWriteIsNotReportedAsInstalled() {
        // No game folder to write the files to
        games.deleteRecursively()
        shadowOf(application()).grantPermissions(*storage)
        val main = mainScreen()
        main.installBtn.performClick()
        installed(main)
        // The write fails without the folder; the button still reaches the reinstall text, but no
        // download dialog or intent follows.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(mapOf<String, String?>(), handedOn(main))
    }

    @Test
    fun installChecksPermissionThenVersionThenNetwork() {
        val main = mainScreen()
        main.installBtn.performClick()
        assertEquals(main.getString(R.string.permission_message), message())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(1, request.requestCode)
        // The request uses code 1 and lists write before read.
        assertEquals(storage.toList(), request.requestedPermissions.toList())

        // Refused: the dialog again; granted: the download
        val first = dialog()
        main.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        // A refusal builds a new dialog rather than reusing the first one.
        assertNotSame(first, dialog())
        assertEquals(main.getString(R.string.permission_message), message())
        // The shadow grant comes first, so that checks made while handling the result see both
        // permissions granted.
        shadowOf(application()).grantPermissions(*storage)
        main.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        installed(main)
        assertEquals(1, server.downloadsCount(1))

        // No version picked: nothing happens
        main.utilsPresenter.checkIfCanLoadExpansionFiles(main, "")
        idle()
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // Offline: a toast
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        main.installBtn.performClick()
        assertEquals(main.getString(R.string.networkReq), ShadowToast.getTextOfLatestToast())
        // The count is still 1, since neither the empty version nor the offline click downloaded
        // anything.
        assertEquals(1, server.downloadsCount(1))
    }

    @Test
    fun scriptsNeedTheLauncher() {
        shadowOf(application()).grantPermissions(*storage)
        val main = mainScreen()
        // Index 1 is version 1.0, whose files include the Sample_House.js script.
        main.spinner.setSelection(1)
        idle()
        main.installBtn.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(main.getString(R.string.launcher_message), message())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // With neither edition installed, the store page names the free one.
        assertEquals("https://play.google.com/store/apps/details?id=net.zhuoweizhang.mcpelauncher", nextStarted(main)!!.dataString)

        // With the launcher's paid version installed the script goes to it
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "net.zhuoweizhang.mcpelauncher.pro" })
        main.installBtn.performClick()
        installed(main)
        // The free edition is still absent, so the probe falls through to the paid package.
        assertEquals(mapOf("Sample_House.js" to "net.zhuoweizhang.mcpelauncher.pro", "Sample_House.mcworld" to Expansion.GAME_PACKAGE), handedOn(main))
    }
}
