/*
 * Tells Moxy how to supply the three presenter fields of MainActivity. getPresenterFields returns
 * one field object per presenter. Through it Moxy gets a new presenter from providePresenter and
 * passes it to bind, which assigns it to the matching lateinit property.
 */
package com.torroren.ui.activities

import com.torroren.mvp.presenters.ServerPresenter
import com.torroren.mvp.presenters.ToolbarPresenter
import com.torroren.mvp.presenters.UtilsPresenter
import moxy.MvpPresenter
import moxy.MvpView
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `MainActivity$$PresentersBinder`: PresenterBinder<MainActivity>(){
    override fun getPresenterFields(): MutableList<PresenterField<MainActivity>> {
        return mutableListOf(ToolbarPresenterBinder(), ServerPresenterBinder(), UtilsPresenterBinder())
    }

    inner class ToolbarPresenterBinder: PresenterField<MainActivity>("toolbarPresenter", null, ToolbarPresenter::class.java){
        override fun bind(presentersReceiver: MainActivity?, presenter: MvpPresenter<out MvpView>?) {
            // The receiver must be non-null, and the presenter must be a ToolbarPresenter, or the
            // cast throws.
            presentersReceiver!!.toolbarPresenter = presenter as ToolbarPresenter
        }

        override fun providePresenter(delegateTag: MainActivity?): MvpPresenter<*> {
            return ToolbarPresenter()
        }

    }

    inner class ServerPresenterBinder: PresenterField<MainActivity>("serverPresenter", null, ServerPresenter::class.java){
        override fun bind(presentersReceiver: MainActivity?, presenter: MvpPresenter<out MvpView>?) {
            // Same as the toolbar binder: it needs a non-null receiver and a ServerPresenter.
            presentersReceiver!!.serverPresenter = presenter as ServerPresenter
        }

        override fun providePresenter(delegateTag: MainActivity?): MvpPresenter<*> {
            return ServerPresenter()
        }

    }

    inner class UtilsPresenterBinder: PresenterField<MainActivity>("utilsPresenter", null, UtilsPresenter::class.java){
        override fun bind(presentersReceiver: MainActivity?, presenter: MvpPresenter<out MvpView>?) {
            // Same rule: it needs a non-null receiver and a UtilsPresenter.
            presentersReceiver!!.utilsPresenter = presenter as UtilsPresenter
        }

        override fun providePresenter(delegateTag: MainActivity?): MvpPresenter<*> {
            // Each call builds a new presenter with no arguments, and the activity is not used.
            return UtilsPresenter()
        }

    }
}
