/*
 * Declares the calls a presenter makes on the server screen, covering status toggles, expansion
 * data and file download progress. The annotation queues only the latest instance of each call,
 * for replay to views that attach later.
 */
package com.torroren.mvp.views

import android.graphics.Bitmap

import com.torroren.mvp.models.Expansion

import java.io.File
import java.util.ArrayList

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ServerView : MvpView {

    fun showError()
    fun hideError()
    fun onStartLoading()
    fun onFinishLoading()
    fun showRefreshing()
    fun hideRefreshing()
    fun setServer()
    fun addServer()
    fun onExpansionInfoLoaded(expansion: Expansion)
    fun onExpansionVersionsLoaded(versions: List<String>)
    fun onExpansionImagesLoaded(bitmaps: List<Bitmap>)
    fun onExpansionFilesDownloaded(files: ArrayList<File>?,expansion: Expansion)
    fun updateProgress(allFilesProgress: Int?, fileProgress: Int?)
    fun onDownloadFilesStart()

}
