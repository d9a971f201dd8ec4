/*
 * Empty view state; with no methods to wrap, it only inherits MvpViewState behaviour.
 */
package com.torroren.mvp.views

import moxy.viewstate.MvpViewState

class `ToolbarView$$State` : MvpViewState<ToolbarView>(), ToolbarView
