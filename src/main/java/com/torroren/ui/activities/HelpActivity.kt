/*
 * Shows the first help page with a toolbar back arrow, a button to the next help page and one that
 * sends an email through ToolbarPresenter. Moxy fills the presenter field through
 * HelpActivity$$PresentersBinder, and the field is only read inside the click handler.
 */
package com.torroren.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.torroren.R
import com.torroren.mvp.presenters.ToolbarPresenter
import com.torroren.mvp.views.ToolbarView

import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter

class HelpActivity : MvpAppCompatActivity(), ToolbarView {

    @InjectPresenter
    lateinit var toolbarPresenter: ToolbarPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        // As the support action bar, the toolbar reports its navigation icon as android.R.id.home,
        // which onOptionsItemSelected turns into a back press.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarHelp).apply {
            title = getString(R.string.action_bar_help)
            setNavigationIcon(R.drawable.ic_back)
        })
        findViewById<View>(R.id.helpNext).setOnClickListener {
            startActivity(Intent(this, Help2Activity::class.java))
        }
        findViewById<View>(R.id.helpEmail).setOnClickListener {
            toolbarPresenter.sendEmail(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
