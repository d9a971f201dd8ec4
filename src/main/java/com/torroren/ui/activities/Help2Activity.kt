/*
 * Shows a help screen with a toolbar, a bottom banner ad and a menu. The banner is shown in
 * onCreate and shown again on every resume. Help, rate and share are handed to the Moxy-injected
 * ToolbarPresenter. Both the toolbar's home button and the system Back go through onBackPressed,
 * which shows an interstitial before leaving.
 */
package com.torroren.ui.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.torroren.R
import com.torroren.app.Ads
import com.torroren.mvp.presenters.ToolbarPresenter
import com.torroren.mvp.views.ToolbarView

import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter

class Help2Activity : MvpAppCompatActivity(), ToolbarView {

    @InjectPresenter
    lateinit var toolbarPresenter: ToolbarPresenter

    private val ads = Ads()

    override fun onResume() {
        super.onResume()
        // The banner is requested on each resume, not only on the first creation.
        ads.showBannerOnResume(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help2)
        ads.showBannerBottom(this)
        // Once the toolbar is the support action bar, taps on its navigation icon arrive as
        // android.R.id.home.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarHelp).apply {
            title = getString(R.string.action_bar_help)
            setNavigationIcon(R.drawable.ic_back)

        })
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_help, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // onBackPressed is called here so the home icon also shows the interstitial.
            android.R.id.home -> onBackPressed()
            R.id.action_help -> {
                // The interstitial is requested before the presenter handles help.
                ads.showInterstitial(this)
                toolbarPresenter.help(this) }
            R.id.action_rate -> toolbarPresenter.rate(this)
            R.id.action_share -> toolbarPresenter.share(this)
            else -> super.onOptionsItemSelected(item)
        }
        // True is returned for every item, including the else branch, whose super result is
        // discarded.
        return true
    }

    override fun onBackPressed() {
        ads.showInterstitial(this)
        super.onBackPressed()
    }
}
