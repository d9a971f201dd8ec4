/*
 * Shows the outcome of the consent choice and leads back into the splash flow. onCreate reads the
 * boolean from the intent extra set by getIntent. prepareResult picks the agree or disagree text
 * and wires the close button. The close button reopens SplashActivity with the consent result and
 * finishes this screen.
 */
package com.torroren.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan

import androidx.appcompat.app.AppCompatActivity

import com.torroren.R

import kotlinx.android.synthetic.main.activity_gdpr_result.*

class GDPRResultActivity : AppCompatActivity() {
    private var resultGDPR: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gdpr_result)
        // A missing extra reads as false, so the disagree text is shown.
        resultGDPR = intent.getBooleanExtra(RESULT_GDPR, false)
        prepareResult()
    }

    private fun prepareResult() {
        tv_text.movementMethod = LinkMovementMethod.getInstance()
        if (resultGDPR) {
            tv_text.text = getString(R.string.gdpr_agree_text)
        } else {
            tv_text.text = getString(R.string.gdpr_disagree_text)
        }

        val strContinue = getString(R.string.gdpr_close)
        val buttonContinue = SpannableString(
            strContinue.toUpperCase()
        )
        buttonContinue.setSpan(UnderlineSpan(), 0, buttonContinue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_close.text = buttonContinue

        ll_button_close.setOnClickListener() {
            // The true flag marks the splash as coming from the consent flow. The splash then uses
            // resultGDPR as the consent instead of running its own consent check.
            startActivity(SplashActivity.getIntent(this, true, resultGDPR))
            finish()
        }

    }

    companion object {
        /**
         * This key is shared by getIntent, which writes the extra, and onCreate, which reads it.
         */
        private val RESULT_GDPR = "result_gdpr"

        fun getIntent(context: Context, resultGDPR: Boolean): Intent {
            val intent = Intent(context, GDPRResultActivity::class.java)
            intent.putExtra(RESULT_GDPR, resultGDPR)
            return intent
        }
    }
}
