/*
 * Starts SplashActivity under Robolectric and follows it until it starts the next screen, judging
 * it by the progress bar, the started intent's class and the initialize lines in the Appodeal log.
 * The class-wide shadow lets a test choose the advertising-id answer through
 * ConsentShadows.AdvertisingId.info. noAdvertisingId resets that answer to null after each test,
 * so a later test does not see an earlier one's answer.
 */
package com.torroren

import android.widget.ProgressBar
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torroren.common.GDPR
import com.torroren.ui.activities.GDPRActivity
import com.torroren.ui.activities.MainActivity
import com.torroren.ui.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The start and the consent check on the splash screen. */
@Config(shadows = [ConsentShadows.AdvertisingId::class])
class StartTest : AppTest() {

    @After
    fun noAdvertisingId() {
        ConsentShadows.AdvertisingId.info = null
    }

    /** Runs the splash until it opens the next screen; answers that screen and the consent given to the ads. */
    private fun splash(): Pair<String, String> {
        val splash = start(SplashActivity::class.java)
        var next: android.content.Intent? = null
        // The block both records the started intent and tells waitFor whether there is one yet.
        waitFor { next = nextStarted(splash); next != null }
        // The second value joins only the initialize lines. For example, "initialize adTypes=3
        // consent=false": with the stub's constants, 3 is INTERSTITIAL (1) plus BANNER_BOTTOM (2).
        return next!!.component!!.className to logs("Appodeal").filter { it.startsWith("initialize") }.joinToString()
    }

    @Test
    fun splashShowsItsProgressThenOpensTheMainScreen() {
        val splash = start(SplashActivity::class.java)
        val bar = splash.findViewById<ProgressBar>(R.id.loadingProgressBar)
        waitFor { bar.progress == 80 }
        // At 80 the splash must not have opened anything yet; the main screen comes only once the
        // bar has reached 100.
        assertNull(nextStarted(splash))
        waitFor { nextStarted(splash)?.component?.className == MainActivity::class.java.name }
        assertEquals(100, bar.progress)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashGoesOnWhenItComesBackFromTheBackground() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val bar = splash.get().findViewById<ProgressBar>(R.id.loadingProgressBar)
        waitFor { bar.progress == 40 }
        // The activity is paused and stopped partway through, at 40, then started and resumed
        // again; the main screen must still open.
        splash.pause().stop().start().resume()
        waitFor { nextStarted(splash.get())?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun consentCheckBranches() {
        // The advertising-id service fails: no consent
        assertEquals(MainActivity::class.java.name to "initialize adTypes=3 consent=false", splash())

        // Limited ad tracking: no consent, and no consent screen
        ConsentShadows.AdvertisingId.info = AdvertisingIdClient.Info("id", true)
        // The log still holds the earlier run's initialize line, so only the screen is compared
        // here.
        assertEquals(MainActivity::class.java.name, splash().first)
        // last() is the newest line, the initialize of this run.
        assertTrue(logs("Appodeal").last().endsWith("consent=false"))

        // First run: the consent screen
        ConsentShadows.AdvertisingId.info = AdvertisingIdClient.Info("id", false)
        // Tracking is not limited and no answer is saved, so the splash opens the consent screen
        // instead of the main one.
        assertEquals(GDPRActivity::class.java.name, splash().first)

        // Later runs reuse the saved answer
        GDPR().saveResultGDPR(true)
        // Because the answer was saved before this run, the consent screen is skipped and Appodeal
        // gets consent=true.
        assertEquals(MainActivity::class.java.name, splash().first)
        assertTrue(logs("Appodeal").last().endsWith("consent=true"))
    }

    @Test
    @Config(shadows = [ConsentShadows.OutsideEea::class])
    fun outsideTheEeaConsentIsApproved() {
        // With the OutsideEea shadow, consent is true without any saved answer.
        assertEquals(MainActivity::class.java.name to "initialize adTypes=3 consent=true", splash())
    }
}
