/*
 * Application subclass that makes itself reachable through its companion, so other code can get
 * context, resources and analytics without a Context argument. instance is stored when the object
 * is constructed, and instanceNew only once onCreate runs. The tracker and system language are
 * created on first request under the object's lock and reused afterwards.
 */
package com.torroren.app

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.torroren.R
import com.torroren.common.Utils
import java.util.Locale

class TorroRen: Application() {
    private lateinit var tracker: Tracker
    private lateinit var analytics: GoogleAnalytics
    private lateinit var CURRENT_LANGUAGE: String

    companion object {
        private var instance: TorroRen? = null

        // Set once the application has been created
        lateinit var instanceNew: TorroRen
            private set

        fun applicationContext(): Context {
            return instance!!.applicationContext
        }
    }

    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(Utils.MY_LOGS, "On CREATE APPLICATION")
        instanceNew = this
        analytics = GoogleAnalytics.getInstance(this)
    }

    //================ Analytics =========================
    @Synchronized
    fun getDefaultTracker(): Tracker {
        if (!this::tracker.isInitialized) {
            // analytics is normally set in onCreate; this covers a call that arrives earlier.
            if (!this::analytics.isInitialized) analytics = GoogleAnalytics.getInstance(this)
            tracker = analytics.newTracker(R.xml.global_tracker)
            tracker.setScreenName(this.packageName)

        }
        return tracker
    }

    @Synchronized
    fun getSystemLanguage(): String {
        if (!this::CURRENT_LANGUAGE.isInitialized) {
            // Read once, so later device locale changes are not seen.
            CURRENT_LANGUAGE = Locale.getDefault().language
        }
        return CURRENT_LANGUAGE
    }
}
