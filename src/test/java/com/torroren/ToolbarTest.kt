/*
 * Clicks the main screen's toolbar menu and the buttons of the two help screens, and checks the
 * intent that each click starts, as read by nextStarted. For the share tests, fake text/plain
 * handlers are registered with the package manager shadow, so ToolbarPresenter.share finds exactly
 * those packages when it builds its chooser. Mail from the help screen goes out as a chooser that
 * wraps an ACTION_SENDTO intent.
 */
package com.torroren

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Parcelable
import android.view.View
import com.torroren.mvp.presenters.ToolbarPresenter
import com.torroren.ui.activities.Help2Activity
import com.torroren.ui.activities.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The toolbar menu and the help screens. */
class ToolbarTest : AppTest() {

    @Test
    fun mainMenuOpensHelpRatesAndShares() {
        val main = mainScreen()
        shadowOf(main).clickMenuItem(R.id.action_help)
        assertEquals(HelpActivity::class.java.name, nextStarted(main)!!.component!!.className)
        // The line must say false, since the Appodeal stub never reports a loaded ad.
        assertTrue(logs(com.torroren.common.Utils.MY_LOGS).contains("interstitial is loaded = false"))

        shadowOf(main).clickMenuItem(R.id.action_rate)
        assertEquals("https://play.google.com/store/apps/details?id=com.torroren", nextStarted(main)!!.dataString)

        addTextSharer("com.example.notes")
        shadowOf(main).clickMenuItem(R.id.action_share)
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main)!!.action)
    }

    private fun addTextSharer(packageName: String) {
        // Each fake handler's activity is named after its package; for example, com.example.notes
        // gives com.example.notes.Share.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { this.packageName = packageName; name = "$packageName.Share" } }
        // The handler is registered for ACTION_SEND with type text/plain, so a query for such an
        // intent returns it.
        shadowOf(application().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), info)
    }

    /** The packages of the chooser's share intents, its main one first. */
    private fun shared(): List<String> {
        val main = mainScreen()
        ToolbarPresenter().share(main)
        val chooser = nextStarted(main)!!
        val first = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.torroren"))
        // The extra comes back as an array of Parcelable, so each element is cast to Intent; a
        // missing package fails the test through !!.
        val others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { (it as Intent).`package`!! }
        return listOf(first.`package`!!) + others
    }

    @Test
    fun shareOffersTheSocialAppsElseEveryTextSharer() {
        addTextSharer("com.example.notes")
        addTextSharer("com.example.mail")
        // With no social app registered, every text sharer is offered: notes as the main intent
        // and mail as an extra one.
        assertEquals(listOf("com.example.notes", "com.example.mail"), shared())

        addTextSharer("com.facebook.katana")
        addTextSharer("com.vkontakte.android")
        // The notes and mail sharers are still registered, yet once com.facebook.katana and
        // com.vkontakte.android are present, only those two are offered.
        assertEquals(listOf("com.facebook.katana", "com.vkontakte.android"), shared())
    }

    @Test
    fun helpPagesLeadOnAndBack() {
        val help = start(HelpActivity::class.java)
        help.findViewById<View>(R.id.helpNext).performClick()
        assertEquals(Help2Activity::class.java.name, nextStarted(help)!!.component!!.className)
        help.findViewById<View>(R.id.helpEmail).performClick()
        // The email button starts a chooser, and its EXTRA_INTENT holds the mail intent checked
        // below.
        val email = nextStarted(help)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // schemeSpecificPart drops the scheme and leaves only the address.
        assertEquals("support@mail.example", email.data!!.schemeSpecificPart)
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Application: com.torroren"))
        // android.R.id.home is the up button; clicking it must finish the screen.
        shadowOf(help).clickMenuItem(android.R.id.home)
        assertTrue(help.isFinishing)

        val help2 = start(Help2Activity::class.java)
        shadowOf(help2).clickMenuItem(android.R.id.home)
        assertTrue(help2.isFinishing)
        // contains matches the line from either up click above, so this check does not tell which
        // screen wrote it.
        assertTrue(logs(com.torroren.common.Utils.MY_LOGS).contains("interstitial is loaded = false"))
    }
}
