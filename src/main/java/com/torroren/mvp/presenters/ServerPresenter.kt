/*
 * Drives the server screen by looking up an expansion by the app's database name, then loading its
 * versions and images, and finally downloading the chosen files to external storage while
 * reporting progress. Each request is a ServerService observable passed through
 * Utils.applySchedulers, with its results going to viewState callbacks. The expansion field is set
 * only by a successful lookup in loadExpansionData, so increaseDownloadsCount, loadExpansionFiles
 * and the download task's onPostExecute depend on that lookup having finished first, since reading
 * a lateinit before assignment throws. The inner DownloadExpansionFileTask runs the downloads on
 * an AsyncTask and hands the files back to the view, or null after an I/O failure.
 */
package com.torroren.mvp.presenters

import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import com.torroren.R
import com.torroren.common.BlockLauncherOperations
import com.torroren.common.Utils
import com.torroren.mvp.ServerService
import com.torroren.mvp.models.Expansion
import com.torroren.mvp.views.ServerView
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class ServerPresenter : MvpPresenter<ServerView>() {

    /**
     * One instance handles every request in this presenter, including the retry made after
     * changeServer.
     */
    private var serverService = ServerService()
    private var isInLoading = false

    private lateinit var expansion: Expansion

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The first attach loads without the pull-to-refresh indicator.
        loadServer(false)
    }

    fun loadServer(isRefreshing: Boolean) {
        loadData(isRefreshing)
    }

    private fun loadData(isRefreshing: Boolean) {

        Log.d(Utils.MY_LOGS, "LOADING DATA")
        viewState.onStartLoading()
        showProgress(isRefreshing)
    }

    /**
     * True shows the refresh indicator and false hides it, so the initial load from
     * onFirstViewAttach never shows it.
     */
    private fun showProgress(isRefreshing: Boolean) {
        if (isRefreshing) {
            viewState.showRefreshing()
        } else {
            viewState.hideRefreshing()
        }
    }

    /**
     * On success the expansion is stored and the versions and images requests start side by side.
     * An error is retried once only when its message contains "Failed to connect to"; any other
     * error is only logged.
     */
    fun loadExpansionData(context: Context) {

        serverService.findByName(context.getString(R.string.appDbName))
                .compose(Utils.applySchedulers())
                .subscribe({
                    Log.d(Utils.MY_LOGS, "SUCCESS")
                    expansion = it
                    viewState.onExpansionInfoLoaded(it)
                    loadExpansionVersions(it)
                    loadExpansionImages(it, context)
                },
                        {
                            Log.d(Utils.MY_LOGS, "ERROR " + it.message)

                            // on connection failure retry once with another server
                            if (it.message?.contains("Failed to connect to") == true) {

                                // The retry switches server and repeats the same lookup. A second
                                // failure of any kind shows the maintenance dialog instead of
                                // retrying again.
                                serverService.changeServer()
                                serverService.findByName(context.getString(R.string.appDbName))
                                        .compose(Utils.applySchedulers())
                                        .subscribe({
                                            Log.d(Utils.MY_LOGS, "SUCCESS")
                                            expansion = it
                                            viewState.onExpansionInfoLoaded(it)
                                            loadExpansionVersions(it)
                                            loadExpansionImages(it, context)
                                        },
                                                {
                                                    Log.d(Utils.MY_LOGS, "ERROR " + it.message)

                                                    // The dialog is built on the passed context, and its
                                                    // button only logs.
                                                    AlertDialog.Builder(context)
                                                            .setTitle(context.getString(R.string.dialog_maintance_title))
                                                            .setMessage(context.getString(R.string.dialog_maintance_message))
                                                            .setPositiveButton("Ok", { dialog, which ->
                                                                Log.d(
                                                                    Utils.MY_LOGS,
                                                                    "Notification showed"
                                                                )
                                                            })
                                                            .show()
                                                }
                                        )
                            }
                        })
    }

    internal fun loadExpansionVersions(expansion: Expansion) {

        // Versions and images complete independently, and each success hides the refresh
        // indicator. An error here is only logged and leaves the indicator as it is.
        serverService.getExpansionVersions(expansion)
                .compose(Utils.applySchedulers())
                .subscribe({
                    Log.d(Utils.MY_LOGS, "EXPANSION VERSIONS COUNT = " + it.size)
                    viewState.onExpansionVersionsLoaded(it)
                    viewState.hideRefreshing()
                },
                        { Log.d(Utils.MY_LOGS, "ERROR LOADING VERSIONS " + it.message) })
    }

    internal fun loadExpansionImages(expansion: Expansion, context: Context) {

        serverService.getExpansionImages(expansion, context)
                .compose(Utils.applySchedulers())
                .subscribe({
                    Log.d(Utils.MY_LOGS, "IMAGES COUNT = " + it.size)
                    viewState.onExpansionImagesLoaded(it)
                    viewState.hideRefreshing()
                },
                        { Log.d(Utils.MY_LOGS, "ERROR LOADING IMAGES " + it.message) })
    }

    fun increaseDownloadsCount() {
        // Uses the stored expansion's objectId, so it needs an earlier successful
        // loadExpansionData.
        serverService.increaseDownloadsCount(expansion.objectId)
                .compose(Utils.applySchedulers())
                .subscribe({ Log.d(Utils.MY_LOGS, "DOWNLOADS COUNT = $it") },
                        { Log.d(Utils.MY_LOGS, "ERROR INCREASING DOWNLOADS COUNT " + it.message) })
    }

    fun loadExpansionFiles(spinnerChoice: String, context: Context) {

        // spinnerChoice picks which file links are fetched. If BlockLauncherOperations reports
        // that the launcher must be installed, its offer is shown and nothing is downloaded.
        serverService.getExpansionFilesUrls(expansion, spinnerChoice)
                .compose(Utils.applySchedulers())
                .subscribe({
                    Log.d(Utils.MY_LOGS, "FILES COUNT = " + it.size)
                    //check if need to install BlockLauncher
                    val launcherOperations = BlockLauncherOperations(context)

                    if (launcherOperations.isNeedToInstallBlockLauncher(it)) {
                        launcherOperations.showOffer()
                    } else {
                        // The view is told the download is starting before the task runs.
                        viewState.onDownloadFilesStart()
                        //start installing files
                        DownloadExpansionFileTask().execute(it as ArrayList<String>)
                    }

                },
                        { Log.d(Utils.MY_LOGS, "ERROR LOADING FILES LIST " + it.message) })

    }

    inner class DownloadExpansionFileTask : AsyncTask<ArrayList<String>, Int, ArrayList<File>>() {

        /**
         * Only links[0] is read, so the task expects a single list of links. The progress
         * percentages are published for every chunk read.
         */
        override fun doInBackground(vararg links: ArrayList<String>): ArrayList<File>? {

            var count: Int
            var files: ArrayList<File>? = null

            Log.d(Utils.MY_LOGS, "INSTALLING!")

            try {

                // The first pass opens each link only to read its content length. The sum becomes
                // the denominator for overall progress.
                var maxFileSizeSum = 0

                for (i in 0 until links[0].size) {
                    val url = URL(links[0][i])
                    val connection = url.openConnection()
                    connection.connect()
                    // getting file length
                    val fileMaxSize = connection.contentLength
                    maxFileSizeSum += fileMaxSize
                }

                files = ArrayList(links[0].size)

                // amount loaded over all files
                var loadedAllFilesSize: Long = 0

                for (i in 0 until links[0].size) {

                var loadedFileSummarySize: Long = 0
                // The substring keeps the leading slash, so a link ending in /map.zip is saved as
                // games/map.zip under external storage.
                val file = File(Environment.getExternalStorageDirectory().absolutePath + "/games/"
                        + links[0][i].substring(links[0][i].lastIndexOf("/")))

                files.add(file)

                val url = URL(links[0][i])
                val connection = url.openConnection()

                connection.connect()

                // getting file length
                val fileMaxSize = connection.contentLength

                // The bytes are read from a new stream on the same URL; the connection above only
                // supplies this file's length.
                val input = BufferedInputStream(url.openStream(),
                        8192)

                val output = BufferedOutputStream(FileOutputStream(file))

                // use closes both streams, also when a read or a write fails
                input.use { output.use {
                val data = ByteArray(1024)
                count = input.read(data)

                // read returns -1 at end of stream, which ends the loop.
                while (count > 0) {
                    loadedFileSummarySize += count.toLong()
                    loadedAllFilesSize += count.toLong()
                    //allFilesProgress = amount loaded over all files / their size sum, multiplied by 100
                    val allFilesProgress = (loadedAllFilesSize * 100 / maxFileSizeSum).toInt()
                    //fileProgress = amount loaded file / it's max size, multiplied by 100
                    val fileProgress = (loadedFileSummarySize * 100 / fileMaxSize).toInt()

                    // Example: files of 400 and 600 bytes give maxFileSizeSum 1000. With the first
                    // file done and 300 bytes of the second read, allFilesProgress is 700*100/1000
                    // = 70 and fileProgress is 300*100/600 = 50. Multiplying the Long by 100
                    // before dividing keeps the fraction from truncating to 0.
                    publishProgress(allFilesProgress, fileProgress)

                    output.write(data, 0, count)

                    count = input.read(data)

                }

                output.flush()
                } }

                }

            } catch (e: IOException) {
                e.printStackTrace()
                // a failed download hands on no files
                files = null
            }

            return files
        }

        override fun onProgressUpdate(vararg values: Int?) {
            // Values arrive in the order they were published: overall progress first, then the
            // current file.
            viewState.updateProgress(values[0]!!, values[1]!!)
        }

        override fun onPostExecute(result: ArrayList<File>?) {
            // Sends the stored expansion together with the files, or null if an IOException
            // occurred.
            viewState.onExpansionFilesDownloaded(result, expansion)
        }
    }
}
