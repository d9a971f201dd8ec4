/*
 * Shows the consent screen and records the user's answer. The main text gets a tappable link over
 * the learn-more phrase, pointing to the policy URL. Each of the two answer views passes its
 * choice to gdpr.saveResultGDPR, then opens GDPRResultActivity with the same boolean and finishes
 * this activity.
 */
package com.torroren.ui.activities

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torroren.R
import com.torroren.common.GDPR

import kotlinx.android.synthetic.main.activity_gdpr.*

class GDPRActivity : AppCompatActivity() {
    val gdpr = GDPR()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gdpr)
        prepareGDPR()
    }

    private fun prepareGDPR() {
        val termsOfUse = getString(R.string.gdpr_learn_more)
        val mainText = getString(R.string.gdpr_main_text)

        // gdpr_learn_more must occur inside gdpr_main_text, and the link covers its first
        // occurrence. For example, in "Read our policy here" the phrase "policy" gives start 9 and
        // end 15.
        val startTerms = mainText.indexOf(termsOfUse)
        val endTerms = startTerms + termsOfUse.length

        val spannable = SpannableString(mainText)
        val urlSpan = URLSpan(getString(R.string.gdpr_policy_url))
        spannable.setSpan(urlSpan, startTerms, endTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the URLSpan is drawn but does not respond to taps.
        tv_text.movementMethod = LinkMovementMethod.getInstance()
        tv_text.text = spannable

        tv_yes.setOnClickListener {
            gdpr.saveResultGDPR(true)
            startActivity(GDPRResultActivity.getIntent(this, true))
            // finish removes the consent screen, so Back from the result screen does not return
            // here.
            finish()

        }

        val strDont = getString(R.string.gdpr_disagree)
        val buttonDont = SpannableString(
            strDont.toUpperCase()
        )
        // The underline spans the whole upper-cased label, from index 0 to its length.
        buttonDont.setSpan(UnderlineSpan(), 0, buttonDont.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_no.setText(buttonDont, TextView.BufferType.SPANNABLE)

        tv_no.setOnClickListener {
            gdpr.saveResultGDPR(false)
            startActivity(GDPRResultActivity.getIntent(this, false))
            finish()

        }

        val strContinue = getString(R.string.gdpr_close)
        val buttonContinue = SpannableString(
            strContinue.toUpperCase()
        )
        buttonContinue.setSpan(UnderlineSpan(), 0, buttonContinue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    }
}
