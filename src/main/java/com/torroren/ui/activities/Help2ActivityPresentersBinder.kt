/*
 * Moxy binder for Help2Activity that declares a single presenter field. providePresenter creates a
 * new ToolbarPresenter, and bind stores the presenter in the activity's lateinit toolbarPresenter
 * field. Help2Activity's menu handling needs that field set before it runs.
 */
package com.torroren.ui.activities

import com.torroren.mvp.presenters.ToolbarPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `Help2Activity$$PresentersBinder`: PresenterBinder<Help2Activity>() {

    override fun getPresenterFields(): MutableList<PresenterField<Help2Activity>> {

        val presenterBinders: MutableList<PresenterField<Help2Activity>> =
            ArrayList(1)
        // The list has exactly one entry, matching Help2Activity's single @InjectPresenter field.
        presenterBinders.add(ToolbarPresenterBinder())
        return presenterBinders
    }

    inner class ToolbarPresenterBinder: PresenterField<Help2Activity>("toolbarPresenter", null, ToolbarPresenter::class.java) {
        override fun bind(target: Help2Activity, presenter: MvpPresenter<*>?) {
            // A null presenter, or one of another type, makes this cast throw.
            target.toolbarPresenter = presenter as ToolbarPresenter
        }

        override fun providePresenter(delegateTarget: Help2Activity): MvpPresenter<*> {
            return ToolbarPresenter()
        }
    }
}
