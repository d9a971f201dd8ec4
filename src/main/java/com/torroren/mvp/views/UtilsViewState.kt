/*
 * Wraps loadExpansionFiles in a command queued with AddToEndStrategy, so each call is appended
 * rather than replacing an earlier one.
 */
package com.torroren.mvp.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndStrategy

class `UtilsView$$State` : MvpViewState<UtilsView>(), UtilsView {

    /**
     * Two calls made while no view is attached leave two queued commands, so the next view runs
     * loadExpansionFiles twice.
     */
    override fun loadExpansionFiles() {
        val command = LoadExpansionFilesCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.loadExpansionFiles()
        }

        viewCommands.afterApply(command)
    }

    inner class LoadExpansionFilesCommand : ViewCommand<UtilsView>("loadExpansionFiles", AddToEndStrategy::class.java) {
        override fun apply(view: UtilsView) {
            view.loadExpansionFiles()
        }
    }
}
