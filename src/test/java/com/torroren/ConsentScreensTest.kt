/*
 * Drives the consent screens: GDPRActivity's text carries one link to the policy, and each answer
 * is stored through GDPR and passed as the result_gdpr extra to GDPRResultActivity. That screen
 * shows the matching text and, on close, hands the intent on to SplashActivity. Each test starts
 * its activities directly, with AppTest's stub server running.
 */
package com.torroren

import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import com.torroren.common.GDPR
import com.torroren.ui.activities.GDPRActivity
import com.torroren.ui.activities.GDPRResultActivity
import com.torroren.ui.activities.MainActivity
import com.torroren.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ConsentScreensTest : AppTest() {

    @Test
    fun consentScreenLinksThePolicyAndSavesTheAnswer() {
        val screen = start(GDPRActivity::class.java)
        val text = screen.findViewById<TextView>(R.id.tv_text).text as Spanned
        // single() fails unless the text holds exactly one URLSpan, and the span must cover only
        // the learn-more words.
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        assertEquals(screen.getString(R.string.gdpr_policy_url), link.url)
        assertEquals(screen.getString(R.string.gdpr_learn_more), text.substring(text.getSpanStart(link), text.getSpanEnd(link)))

        screen.findViewById<TextView>(R.id.tv_no).performClick()
        assertTrue(GDPR().wasConsentShowing())
        assertFalse(GDPR().getResultGDPR())
        // nextStarted pops the next intent the screen started; the !! fails the test if no screen
        // was opened.
        val result = nextStarted(screen)!!
        assertEquals(GDPRResultActivity::class.java.name, result.component!!.className)
        assertFalse(result.getBooleanExtra("result_gdpr", true))

        // A second instance answers yes, which overwrites the stored no, as a new GDPR reads back.
        val again = start(GDPRActivity::class.java)
        again.findViewById<TextView>(R.id.tv_yes).performClick()
        assertTrue(GDPR().getResultGDPR())
        assertTrue(nextStarted(again)!!.getBooleanExtra("result_gdpr", false))
    }

    @Test
    fun resultScreenShowsTheAnswerAndCloseGoesOnWithIt() {
        val screen = start(GDPRResultActivity::class.java, GDPRResultActivity.getIntent(application(), true))
        assertEquals(screen.getString(R.string.gdpr_agree_text), screen.findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals("CLOSE", screen.findViewById<TextView>(R.id.tv_close).text.toString())

        screen.findViewById<android.view.View>(R.id.ll_button_close).performClick()
        val back = nextStarted(screen)!!
        assertEquals(SplashActivity::class.java.name, back.component!!.className)
        // Close both starts the splash and finishes the result screen.
        assertTrue(screen.isFinishing)

        // The splash takes the answer as it is: the ads start with it and the main screen follows
        val splash = start(SplashActivity::class.java, back)
        waitFor { nextStarted(splash)?.component?.className == MainActivity::class.java.name }
        // Exactly one initialize line is expected, and it carries consent=true from the intent.
        assertEquals(listOf("initialize adTypes=3 consent=true"), logs("Appodeal").filter { it.startsWith("initialize") })
    }

    @Test
    fun refusalShowsItsText() {
        val screen = start(GDPRResultActivity::class.java, GDPRResultActivity.getIntent(application(), false))
        assertEquals(screen.getString(R.string.gdpr_disagree_text), screen.findViewById<TextView>(R.id.tv_text).text.toString())
    }
}
