/*
 * Saves and reads one consent answer as a boolean in a private shared-preferences file taken from
 * TorroRen.instanceNew. Whether the key is present shows if any answer was ever saved, which is
 * separate from the answer's value.
 */
package com.torroren.common

import android.content.Context

import com.torroren.app.TorroRen

class GDPR {
    val SETTINGS_FILE_NAME = "settings"
    val RESULT_GDPR = "result_gdpr"

    fun wasConsentShowing(): Boolean {
        val preferences = TorroRen.instanceNew
                .getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE)
        return preferences.contains(RESULT_GDPR)
    }

    fun getResultGDPR(): Boolean {
        val preferences = TorroRen.instanceNew
                .getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE)
        // When no answer has been saved, this returns false, the same as a saved refusal;
        // wasConsentShowing tells the two apart.
        return preferences.getBoolean(RESULT_GDPR, false)
    }

    fun saveResultGDPR(resultGDPR: Boolean) {
        val preferences = TorroRen.instanceNew
                .getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE)
        // apply() writes to disk in the background.
        preferences.edit().putBoolean(RESULT_GDPR, resultGDPR).apply()
    }
}
