/*
 * Checks the main screen once it has loaded from the stub server: the description and social link
 * in the system language, the fallback to the second server, and the maintenance dialog when both
 * fail. It also covers versions sorted by number, the slideshow on a controlled clock, the help
 * link, the exit dialog, the first-run guide and the analytics log. A server counts as down when
 * it points at a free port where nothing listens.
 */
package com.torroren

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torroren.ui.activities.HelpActivity
import com.torroren.ui.activities.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class MainScreenTest : AppTest() {

    /**
     * Sets the default locale only for the call and restores it in finally, so a failed assertion
     * inside does not leave later tests in another language.
     */
    private fun <T> inLanguage(language: String, run: () -> T): T {
        val before = Locale.getDefault()
        Locale.setDefault(Locale(language))
        try {
            return run()
        } finally {
            Locale.setDefault(before)
        }
    }

    private fun dialogText(): String = ShadowDialog.getLatestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun russianSystemLanguageGetsItsDescriptionAndTheVkPage() {
        // Only the loading runs in Russian, which is enough for the Russian texts and link.
        val main = inLanguage("ru") { mainScreen() }
        assertEquals("Sample House", main.description_expansion_name.text.toString())
        assertTrue(main.description_expansion_description.text.startsWith("Маленький деревянный дом"))

        main.llCheckGuide.performClick()
        assertEquals("https://www.vk.com/examplepage", nextStarted(main)!!.dataString)
        val icon = main.findViewById<ImageView>(R.id.ivCheckGuide).drawable
        assertTrue(icon is BitmapDrawable && icon.bitmap.width == 48)
    }

    @Test
    fun secondServerAnswersWhenTheFirstIsDown() {
        // freePort's socket is already closed when it returns, so the first server refuses the
        // connection.
        setServers(freePort(), server.port())
        val main = mainScreen()
        assertEquals("Sample House", main.description_expansion_name.text.toString())
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun maintenanceDialogWhenBothServersAreDown() {
        setServers(freePort(), freePort())
        // Uses start rather than mainScreen: with no data the spinner never gets an adapter, so
        // mainScreen would time out.
        val main = start(MainActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(main.getString(R.string.dialog_maintance_message), dialogText())
    }

    @Test
    fun versionsNewestFirstAndPickingOneShowsInstall() {
        val main = mainScreen()
        val adapter = main.spinner.adapter
        assertEquals(listOf("1.1", "1.0"), (0 until adapter.count).map { adapter.getItem(it) })
        main.spinner.setSelection(1)
        idle()
        assertEquals(View.VISIBLE, main.installBtn.visibility)
        assertEquals(main.getString(R.string.btnInstall), main.installBtn.text.toString())
    }

    @Test
    fun versionsOrderByTheirNumbersAndInstallTakesTheNewest() {
        val versions = servedVersions()
        versions.listFiles()!!.forEach { it.deleteRecursively() }
        // Each version holds one file named after it, so the installed file tells which version
        // was taken.
        listOf("1.2", "1.10", "1.9").forEach { File(versions, it).mkdirs(); File(versions, "$it/v$it.mcworld").writeText(it) }
        shadowOf(application()).grantPermissions(*storage)
        val games = File(Environment.getExternalStorageDirectory(), "games").apply { mkdirs() }
        val main = mainScreen()
        val adapter = main.spinner.adapter
        // As plain text in descending order these would be 1.9, 1.2, 1.10; comparing the numbers
        // puts 1.10 first.
        assertEquals(listOf("1.10", "1.9", "1.2"), (0 until adapter.count).map { adapter.getItem(it) })
        main.installBtn.performClick()
        installed(main)
        // With nothing picked, install takes the first entry, and only its file reaches games.
        assertEquals(listOf("v1.10.mcworld"), games.list()!!.toList())
    }

    @Test
    fun imageSwitcherStepsThroughTheImagesAndWraps() {
        val clock = TestScheduler()
        // With the computation scheduler replaced by a TestScheduler, the slideshow moves only
        // when the test advances the clock; AppTest's stopServer resets the plugins afterwards.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        val main = screen.get()
        waitFor { main.imageSwitcher.childCount > 0 }
        val now = {
            (0 until main.imageSwitcher.childCount)
                .mapNotNull { ((main.imageSwitcher.getChildAt(it) as ImageView).drawable as? BitmapDrawable)?.bitmap }.toSet()
        }
        // The image set last, wherever the switcher put it
        var shown = setOf<Bitmap>()
        // The switcher keeps two image views and changes one of them per step, so the new bitmap
        // is the one not seen before; single() fails if none or several changed.
        val next = {
            val added = (now() - shown).single()
            shown = now()
            added
        }
        val images = mutableListOf(next())
        repeat(3) {
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            idle()
            images.add(next())
        }
        assertEquals(3, images.take(3).toSet().size)
        // Three steps of 3 seconds give four images: the first three all differ and the fourth is
        // the first again, so the slideshow wraps after three.
        assertEquals(images[0], images[3])

        // Once the screen is gone, its slideshow stops
        screen.pause().stop().destroy()
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        idle()
        // After 3 more seconds the bitmaps are the same set as before destroy.
        assertEquals(shown, now())
    }

    @Test
    fun socialAndHelpLinks() {
        val main = mainScreen()
        main.llCheckGuide.performClick()
        // In the default locale the social link goes to the Facebook page instead of VK.
        assertEquals("https://www.facebook.com/examplepage", nextStarted(main)!!.dataString)
        main.llHelp.performClick()
        assertEquals(HelpActivity::class.java.name, nextStarted(main)!!.component!!.className)
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = mainScreen()
        main.onBackPressed()
        assertEquals(main.getString(R.string.exitText), dialogText())
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The negative button only dismisses the dialog, and the activity keeps running.
        assertFalse(main.isFinishing)
    }

    @Test
    fun guidePointsAtHelpAndGoesAwayOnATap() {
        val main = mainScreen()
        val decor = main.window.decorView as ViewGroup
        // The guide is attached straight to the decor view; single() expects exactly one.
        val guide = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<GuideView>().single()
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(guide)
        assertEquals(listOf(main.getString(R.string.guide_help_title), "Check Help if you have any questions"), texts)
        assertNotNull(main.findViewById<View>(R.id.action_help))
        guide.performClick()
        // A tap takes the guide out of the view tree.
        assertNull(guide.parent)
    }

    @Test
    fun analyticsReportsActivityStartAndStop() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        controller.pause().stop()
        // Starting and then stopping the controller writes exactly one start line and one stop
        // line under the GoogleAnalytics tag.
        assertEquals(listOf("activity start MainActivity", "activity stop MainActivity"),
            logs("GoogleAnalytics").filter { it.startsWith("activity") })
    }
}
