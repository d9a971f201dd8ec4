/*
 * Sends Google Analytics events through the application's shared default tracker; the overloads
 * differ only in which of category and label are set, and all need TorroRen.onCreate to have run.
 */
package com.torroren.common

import com.google.android.gms.analytics.HitBuilders
import com.torroren.app.TorroRen

class Analytics { companion object{
    val DATABASE_FAULT = "database_fault"

    /**
     * Label comes before action in these parameters.
     */
    fun send(category: String, label: String, action: String) {
        TorroRen.instanceNew.getDefaultTracker().send(HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build())
    }

    fun send(category: String, action: String) {
        TorroRen.instanceNew.getDefaultTracker().send(HitBuilders.EventBuilder().setCategory(category).setAction(action).build())
    }

    fun send(action: String) {
        TorroRen.instanceNew.getDefaultTracker().send(HitBuilders.EventBuilder().setAction(action).build())
    }
} }
