/*
 * Declares a view contract with no methods, leaving nothing to queue or replay.
 */
package com.torroren.mvp.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ToolbarView : MvpView
