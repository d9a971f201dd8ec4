/*
 * Tells Moxy how to fill HelpActivity.toolbarPresenter. The one field binder gives the field name,
 * a null tag and the presenter class; providePresenter builds a new ToolbarPresenter, and bind
 * stores the presenter it receives in the lateinit field.
 */
package com.torroren.ui.activities

import com.torroren.mvp.presenters.ToolbarPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Moxy finds this binder by the HelpActivity$$PresentersBinder name.
 */
class `HelpActivity$$PresentersBinder`: PresenterBinder<HelpActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<HelpActivity>> {
        return mutableListOf(ToolbarPresenterBinder())
    }

    inner class ToolbarPresenterBinder: PresenterField<HelpActivity>("toolbarPresenter", null, ToolbarPresenter::class.java) {
        override fun bind(target: HelpActivity, presenter: MvpPresenter<*>?) {
            target.toolbarPresenter = presenter as ToolbarPresenter
        }

        override fun providePresenter(delegateTarget: HelpActivity): MvpPresenter<*> {
            return ToolbarPresenter()
        }
    }
}
