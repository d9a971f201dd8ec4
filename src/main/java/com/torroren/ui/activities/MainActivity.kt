/*
 * The main screen shows one expansion: its name and description, a slideshow of its images, a
 * spinner of its versions, and an install button that starts a download. onCreate asks
 * serverPresenter to load the expansion data. The presenter answers through the ServerView
 * callbacks for info, versions and images, and each callback fills one part of the screen. The
 * field spinnerChoice holds the chosen version. setSpinner and onItemSelected write it, and the
 * install path reads it. A download then runs through onDownloadFilesStart, updateProgress and
 * onExpansionFilesDownloaded, and the last of these restores the controls and installs the files.
 */
package com.torroren.ui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.analytics.GoogleAnalytics
import com.torroren.R
import com.torroren.app.Ads
import com.torroren.app.TorroRen
import com.torroren.common.Utils
import com.torroren.mvp.models.Expansion
import com.torroren.mvp.presenters.ServerPresenter
import com.torroren.mvp.presenters.ToolbarPresenter
import com.torroren.mvp.presenters.UtilsPresenter
import com.torroren.mvp.views.ServerView
import com.torroren.mvp.views.ToolbarView
import com.torroren.mvp.views.UtilsView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Acts as the ImageSwitcher's view factory, the install button's click listener and the spinner's
 * selection listener.
 */
class MainActivity : MvpAppCompatActivity(), ToolbarView, ServerView, UtilsView,
    ViewSwitcher.ViewFactory, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Moxy fills these during super.onCreate through the binder class, so they can be used only
     * after that call.
     */
    @InjectPresenter
    lateinit var serverPresenter: ServerPresenter

    @InjectPresenter
    lateinit var toolbarPresenter: ToolbarPresenter

    @InjectPresenter
    lateinit var utilsPresenter: UtilsPresenter

    private var helpView: View? = null
    /**
     * Seconds each slide stays on screen before the next one.
     */
    private var SWITCHER_DELAY_TIME:Long = 3
    private val ads = Ads()

    /**
     * Index in the bitmap list of the image now shown.
     */
    private var imageSwitcherPosition = 0
    /**
     * Version string sent to the presenters on install. It is empty until setSpinner runs.
     */
    private var spinnerChoice = ""
    /**
     * Kept so onDestroy can dispose of the slideshow chain.
     */
    private var imageSwitcherDisposable: Disposable? = null

    /**
     * The ImageSwitcher calls this through setFactory to build its child views: centred, filling
     * the parent, on a black background.
     */
    override fun makeView(): View {
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageView.setBackgroundColor(Color.BLACK)
        return imageView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the toolbar, the ads and initUi all look up views
        // in it.
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        ads.showBannerBottom(this)
        ads.showInterstitial(this)
        serverPresenter.loadExpansionData(this)

        initUi()
    }
    private fun initUi(){
        val ivCheckGuide = findViewById<ImageView>(R.id.ivCheckGuide)
        var socialMedia = "https://www.facebook.com/"
        // A system language of "ru" switches both the icon and the link base to the vk one. Any
        // other language keeps the facebook base, and the page name from resources is appended in
        // both cases.
        if(TorroRen.instanceNew.getSystemLanguage() == "ru"){
            ivCheckGuide.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.vk_icon))
            socialMedia = "https://www.vk.com/"
        }
        val pageIntent = Intent(Intent.ACTION_VIEW)
        pageIntent.data = Uri.parse(socialMedia + getString(R.string.vkPageName))

        llCheckGuide.setOnClickListener {
            Log.d(Utils.MY_LOGS, "Check Guide")
            startActivity(pageIntent)
        }

        llHelp.setOnClickListener{
            startActivity(Intent(this, HelpActivity::class.java))
        }
        installBtn.setOnClickListener(this)
    }
    override fun onResume() {
        super.onResume()
        ads.showBannerOnResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The slideshow ends with the screen.
        imageSwitcherDisposable?.dispose()
    }

    public override fun onStart() {
        super.onStart()
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    public override fun onStop() {
        super.onStop()
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        // Posting defers the guide until after this method returns, so findViewById can find the
        // inflated help item to point at.
        Handler().post {
            GuideView.Builder(this)
                .setTitle(getString(R.string.guide_help_title))
                .setContentText("Check Help if you have any questions")
                .setGravity(Gravity.auto)
                .setDismissType(DismissType.anywhere)
                .setTargetView(findViewById<View>(R.id.action_help))
                .setContentTextSize(12)
                .setTitleTextSize(14)
                .build()
                .show()
        }
        return true
    }

    /**
     * Help also shows an interstitial. True is returned for every item, including ids passed to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_help -> {
                toolbarPresenter.help(this)
                ads.showInterstitial(this)
            }
            R.id.action_rate -> toolbarPresenter.rate(this)
            R.id.action_share -> toolbarPresenter.share(this)
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * These ServerView callbacks need nothing on this screen.
     */
    override fun addServer() {}

    override fun setServer() {}

    override fun showError() {}

    override fun hideError() {}

    /**
     * Back does not close the screen directly: it shows an ad and hands over to the exit dialog of
     * utilsPresenter.
     */
    override fun onBackPressed() {
        ads.showInterstitial(this)
        utilsPresenter.showExitDialog(this)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            // The utils presenter checks whether files can be loaded for the chosen version. The
            // UtilsView callback loadExpansionFiles then passes that same choice to the server
            // presenter.
            R.id.installBtn -> utilsPresenter.checkIfCanLoadExpansionFiles(this, spinnerChoice)
        }
    }

    /**
     * Each pick stores the version and restores the green "install" look, undoing the re-install
     * style that resetGui sets.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Log.d(Utils.MY_LOGS, "onItemSelected item = ${parent?.getItemAtPosition(position) as String}")
        spinnerChoice = parent?.getItemAtPosition(position) as String
        installBtn.setText(R.string.btnInstall)
        installBtn.setBackgroundResource(android.R.color.holo_green_dark)
        installBtn.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        installBtn.visibility = View.VISIBLE
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only results for request code 1 reach the utils presenter; results for other codes
            // are ignored.
            1 -> utilsPresenter.onPermissionsResult(this, grantResults)
        }
    }

    override fun loadExpansionFiles() {
        serverPresenter.loadExpansionFiles(spinnerChoice, this)
    }

    override fun onStartLoading() {
        // Placeholder text stays until onExpansionInfoLoaded overwrites it.
        description_expansion_name.text = "LOADING"
        description_expansion_description.text ="LOADING"
    }

    override fun onFinishLoading() {}

    override fun showRefreshing() {
        progress_bar_init.visibility = View.VISIBLE
    }

    override fun hideRefreshing() {
        progress_bar_init.visibility = View.INVISIBLE
    }

    override fun onExpansionInfoLoaded(expansion: Expansion) {
        // Underscores become spaces, so "A_B" is shown as "A B".
        description_expansion_name.text = expansion.name.replace("_", " ")
        description_expansion_description.text = expansion.description.fullDescription
    }

    /**
     * Each part is padded with zeros to ten characters, so plain string order matches number
     * order: "1.9" becomes "0000000001.0000000009", which sorts below "0000000001.0000000010".
     */
    override fun onExpansionVersionsLoaded(versions: List<String>) {
        // Newest first by the numeric parts, so "1.10" comes before "1.9".
        setSpinner(versions.sortedByDescending { it.split(".").joinToString(".") { part -> part.padStart(10, '0') } })
    }

    override fun onExpansionImagesLoaded(bitmaps: List<Bitmap>) {
        setImageSwitcher(bitmaps)
    }

    /**
     * Versions arrive already sorted, so position 0 is the newest and becomes the default choice.
     */
    private fun setSpinner(versions: List<String>) {
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, versions)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
        spinner.onItemSelectedListener = this
        spinnerChoice = dataAdapter.getItem(0) as String
    }

    /**
     * The list must not be empty, because its first bitmap is shown at once, before any delay.
     */
    private fun setImageSwitcher(bitmaps: List<Bitmap>) {
        imageSwitcher.setFactory(this)
        imageSwitcher.inAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in_right)
        imageSwitcher.outAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_out_left)
        imageSwitcher.setImageDrawable(BitmapDrawable(this.resources, bitmaps[0]))
        // Each pass waits SWITCHER_DELAY_TIME seconds on the main thread and then advances one
        // slide. repeat resubscribes for size*3+1 passes in total. With 3 bitmaps that is 10
        // switches about 30 seconds long, cycling the list three times plus one step.
        imageSwitcherDisposable = Completable.complete()
            .delay(SWITCHER_DELAY_TIME, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                setPositionNext(bitmaps)
            }
            .repeat(((bitmaps.size*3)+1).toLong())
            .subscribe()
    }

    /**
     * The index wraps to 0 past the last bitmap: with 3 bitmaps it goes 0, 1, 2, 0.
     */
    private fun setPositionNext(bitmaps: List<Bitmap>){
        imageSwitcherPosition++
        imageSwitcherPosition = if(imageSwitcherPosition < bitmaps.size){
            imageSwitcherPosition
        }else {
            0
        }
        Log.d(Utils.MY_LOGS, "setPositionNext on Thread ${Thread.currentThread().name} position = $imageSwitcherPosition bitmaps size = ${bitmaps.size}")
        imageSwitcher.setImageDrawable(BitmapDrawable(this.resources, bitmaps[imageSwitcherPosition]))
    }

    /**
     * A null argument leaves its bar unchanged. The label falls back to the current primary
     * progress, so (null, 40) sets only the secondary bar and keeps the old percentage text.
     */
    override fun updateProgress(allFilesProgress: Int?, fileProgress: Int?) {
        if (allFilesProgress != null)
            progressBar.progress = allFilesProgress
        if (fileProgress != null)
            progressBar.secondaryProgress = fileProgress
        progressBarTV.text = "${allFilesProgress ?: progressBar.progress}%"
    }

    /**
     * Hides the version spinner and the install button while files download, and counts the
     * download on the server.
     */
    override fun onDownloadFilesStart() {
        setSpinnerVisible(false)
        installBtn.visibility = View.GONE
        progressBarLL.visibility = View.VISIBLE
        increaseDownloadsCount()
    }

    override fun onExpansionFilesDownloaded(files: ArrayList<File>?, expansion: Expansion) {
        // The GUI is reset even when files is null, as after a failed download; the dialog and
        // install come only with a non-null list.
        resetGui()
        files?.let {
            showSuccessDialog()
            // The dialog does not block, so installation starts while it is still showing.
            expansion.install(files, this)
        }
    }

    /**
     * Puts the screen back into its choosing state, but the button now uses the "re-install" text
     * and style.
     */
    private fun resetGui() {
        progressBarLL.visibility = View.GONE
        progressBarTV.text = "0%"
        progressBar.progress = 0
        progressBar.secondaryProgress = 0
        setSpinnerVisible(true)
        installBtn.setText(R.string.btnReInstall)
        installBtn.setBackgroundResource(R.drawable.installed_button_bg)
        installBtn.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark))
        installBtn.visibility = View.VISIBLE
    }

    private fun showSuccessDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.download_dialog_titile))
            .setMessage(getString(R.string.download_dialog_message))
            .setPositiveButton("Ok") { _, _ ->
                Log.d(Utils.MY_LOGS, "Notification showed")
            }.show()
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout while the wait text is
     * shown.
     */
    private fun setSpinnerVisible(setVisible: Boolean) {
        if (setVisible) {
            spinner.visibility = View.VISIBLE
            spinnerTV.text = getString(R.string.tvSpinnerChoose)
        } else {
            spinner.visibility = View.INVISIBLE
            spinnerTV.text = getString(R.string.tvSpinnerWait)
        }
    }

    /**
     * Forwarded to serverPresenter; this screen keeps no count of its own.
     */
    private fun increaseDownloadsCount() = serverPresenter.increaseDownloadsCount()

}
