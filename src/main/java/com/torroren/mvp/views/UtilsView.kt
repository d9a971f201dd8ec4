/*
 * Declares one view call that asks the view to load expansion files.
 */
package com.torroren.mvp.views

import moxy.MvpView

interface UtilsView : MvpView {
    fun loadExpansionFiles()
}
