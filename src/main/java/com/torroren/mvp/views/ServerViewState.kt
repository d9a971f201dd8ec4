/*
 * Implements ServerView by wrapping each call in a command, passing it to
 * viewCommands.beforeApply, then delivering it to every attached view and calling afterApply.
 * Queuing happens before the hasNotView check, so calls made while no view is attached are still
 * kept and replayed once a view attaches. Every command here uses AddToEndSingleStrategy, so the
 * queue holds at most one command per command class, and a repeat call moves that command to the
 * end. Paired calls such as showError and hideError are separate classes, so both stay queued.
 */
package com.torroren.mvp.views

import android.graphics.Bitmap

import com.torroren.mvp.models.Expansion

import java.io.File
import java.util.ArrayList

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ServerView$$State` : MvpViewState<ServerView>(), ServerView {

    override fun showError() {
        val command = ShowErrorCommand()
        viewCommands.beforeApply(command)

        // With no view attached the call ends here, skipping delivery and afterApply. The command
        // queued above still reaches the next view that attaches.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * On replay the error state follows call order: hideError, showError, hideError leaves the
     * queue as showError then hideError, so a reattached view ends with the error hidden.
     */
    override fun hideError() {
        val command = HideErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideError()
        }

        viewCommands.afterApply(command)
    }

    override fun onStartLoading() {
        val command = OnStartLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // Start and finish are separate command classes, so both stay queued, and a view attaching
        // later receives them in the order of their latest calls.
        for (view in views) view.onStartLoading()

        viewCommands.afterApply(command)
    }

    override fun onFinishLoading() {
        val command = OnFinishLoadingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) view.onFinishLoading()

        viewCommands.afterApply(command)
    }

    override fun showRefreshing() {
        val command = ShowRefreshingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showRefreshing()
        }

        viewCommands.afterApply(command)
    }

    override fun hideRefreshing() {
        val command = HideRefreshingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.hideRefreshing()
        }

        viewCommands.afterApply(command)
    }

    /**
     * It takes no arguments, so repeated setServer calls collapse into one queued command, and a
     * reattached view runs setServer once however many times it was called.
     */
    override fun setServer() {
        val command = SetServerCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.setServer()
        }

        viewCommands.afterApply(command)
    }

    override fun addServer() {
        val command = AddServerCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.addServer()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command stores the Expansion reference, not a copy, so a later view receives the same
     * object, including any changes made to it after this call.
     */
    override fun onExpansionInfoLoaded(expansion: Expansion) {
        val command = OnExpansionInfoLoadedCommand(expansion)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onExpansionInfoLoaded(expansion)
        }

        viewCommands.afterApply(command)
    }

    override fun onExpansionVersionsLoaded(versions: List<String>) {
        val command = OnExpansionVersionsLoadedCommand(versions)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onExpansionVersionsLoaded(versions)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The queued command keeps the bitmap list referenced until a newer onExpansionImagesLoaded
     * call replaces it, so its images stay reachable for replay.
     */
    override fun onExpansionImagesLoaded(bitmaps: List<Bitmap>) {
        val command = OnExpansionImagesLoadedCommand(bitmaps)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onExpansionImagesLoaded(bitmaps)
        }

        viewCommands.afterApply(command)
    }


    /**
     * files may be null and is passed unchanged to each view and to the queued command. expansion
     * is stored with it, so replay receives the same pair.
     */
    override fun onExpansionFilesDownloaded(files: ArrayList<File>?, expansion: Expansion) {
        val command = OnExpansionFilesDownloadedCommand(files, expansion)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.onExpansionFilesDownloaded(files, expansion)
        }


        viewCommands.afterApply(command)
    }

    /**
     * Either value may be null and is forwarded as is. Only the latest UpdateProgressCommand is
     * kept, so calls of (10, 50) then (20, null) leave just (20, null) to replay.
     */
    override fun updateProgress(allFilesProgress: Int?, fileProgress: Int?) {
        val command = UpdateProgressCommand(allFilesProgress, fileProgress)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.updateProgress(allFilesProgress, fileProgress)
        }

        viewCommands.afterApply(command)
    }

    /**
     * It is queued like the other calls, so a view attaching after the download begins still gets
     * onDownloadFilesStart. Whether it lands before or after progress updates depends on the order
     * of their latest calls.
     */
    override fun onDownloadFilesStart() {
        val command = OnDownloadFilesStartCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for(view in views) {
            view.onDownloadFilesStart()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command class carries the method name as its tag and replays the call on one view
     * through apply. The strategy matches on the command's class to drop older copies.
     */
    inner class ShowErrorCommand : ViewCommand<ServerView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.showError()
        }
    }

    inner class HideErrorCommand : ViewCommand<ServerView>("hideError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.hideError()
        }
    }

    inner class OnStartLoadingCommand : ViewCommand<ServerView>("onStartLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.onStartLoading()
        }
    }

    inner class OnFinishLoadingCommand : ViewCommand<ServerView>("onFinishLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.onFinishLoading()
        }
    }

    inner class ShowRefreshingCommand : ViewCommand<ServerView>("showRefreshing", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.showRefreshing()
        }
    }

    inner class HideRefreshingCommand : ViewCommand<ServerView>("hideRefreshing", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.hideRefreshing()
        }
    }

    inner class SetServerCommand : ViewCommand<ServerView>("setServer", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.setServer()
        }
    }

    inner class AddServerCommand : ViewCommand<ServerView>("addServer", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.addServer()
        }
    }

    inner class OnExpansionInfoLoadedCommand(val expansion: Expansion
    ) : ViewCommand<ServerView>("onExpansionInfoLoaded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.onExpansionInfoLoaded(expansion)
        }
    }

    inner class OnExpansionVersionsLoadedCommand(val versions: List<String>
    ) : ViewCommand<ServerView>("onExpansionVersionsLoaded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.onExpansionVersionsLoaded(versions)
        }
    }

    inner class OnExpansionImagesLoadedCommand(val bitmaps: List<Bitmap>
    ) : ViewCommand<ServerView>("onExpansionImagesLoaded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.onExpansionImagesLoaded(bitmaps)
        }
    }

    /**
     * Holds the nullable file list and the expansion captured at call time; apply hands both to
     * the view unchanged.
     */
    inner class OnExpansionFilesDownloadedCommand(val files: ArrayList<File>?, val expansion: Expansion
    ) : ViewCommand<ServerView>("onExpansionFilesDownloaded", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.onExpansionFilesDownloaded(files, expansion)
        }
    }

    inner class UpdateProgressCommand(val allFilesProgress: Int?, val fileProgress: Int?
    ) : ViewCommand<ServerView>("updateProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: ServerView) {
            view.updateProgress(allFilesProgress, fileProgress)
        }
    }

    /**
     * Takes no arguments, like the status commands; apply repeats the call on the given view.
     */
    inner class OnDownloadFilesStartCommand : ViewCommand<ServerView>("onDownloadFilesStart", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ServerView) {
            view.onDownloadFilesStart()
        }
    }
}
