/*
 * Runs the splash screen that gates entry to MainActivity on consent. If the intent came from the
 * consent flow, onCreate uses the consent carried in its extras. Otherwise it delegates the check
 * to gdprPresenter and acts only through the GDPRView callbacks it overrides. onConsentApproved
 * starts ads and a Handler timer that fills the progress bar. pause and resume stop and restart
 * that timer until the bar passes 100 and MainActivity opens.
 */
package com.torroren.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ProgressBar

import com.torroren.R
import com.torroren.mvp.presenters.GDPRPresenter
import com.torroren.mvp.views.GDPRView

import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter

class SplashActivity : MvpAppCompatActivity(), GDPRView {
    companion object {
        val IS_FROM_GDPR = "isFromGdpr"
        val CONSENT = "consent"
        fun getIntent(context: Context, isFromGdpr: Boolean, consent: Boolean): Intent {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(IS_FROM_GDPR, isFromGdpr)
            intent.putExtra(CONSENT, consent)
            return intent
        }
    }

    @InjectPresenter
    lateinit var gdprPresenter: GDPRPresenter
    private var currentProgress = 0
    /**
     * Set only by onConsentApproved, so onResume never starts the timer before consent is settled.
     */
    private var isLoadingStarted = false
    val LOADING_DELAY_TIME: Long = 10
    /**
     * The Handler is built with the activity on the main thread, so the posted runnable runs there
     * and may touch views.
     */
    private val handlerTimer = Handler()

    // Advances the progress bar step by step; once past 100 it opens the main screen
    private val progressUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            // After the 1000 ms first delay and 1700 ms between steps, the progress goes 20, 40,
            // 60, 80, 100, 120. The seventh run, at about 11200 ms without pauses, sees 120 and
            // opens MainActivity.
            if (currentProgress > 100) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
            currentProgress += 20
            findViewById<ProgressBar>(R.id.loadingProgressBar)!!.progress = currentProgress
            handlerTimer.postDelayed(this, 1700L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (intent.getBooleanExtra(IS_FROM_GDPR, false)) {
            // Extras from GDPRResultActivity skip the presenter's check, and a missing consent
            // extra counts as false.
            onConsentApproved(intent.getBooleanExtra(CONSENT, false))
        } else {
            gdprPresenter.checkConsent()
        }
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending run stops the progress from advancing while the screen is not
        // visible.
        handlerTimer.removeCallbacks(progressUpdateRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Once loading has started, the timer that onPause removed runs again.
        if (isLoadingStarted) {
            // Removing first keeps a single pending run, even if one is still queued.
            handlerTimer.removeCallbacks(progressUpdateRunnable)
            handlerTimer.postDelayed(progressUpdateRunnable, 1000L)
        }
    }

    override fun onConsentApproved(isConsent: Boolean) {
        // Ads are initialised with the consent value before loading starts.
        gdprPresenter.initAds(this, isConsent)
        isLoadingStarted = true
        handlerTimer.postDelayed(progressUpdateRunnable, 1000L)
    }

    override fun showGdpr() {
        startActivity(Intent(this, GDPRActivity::class.java))
        // finish keeps the splash out of the back stack once the consent screen opens.
        finish()
    }
}
