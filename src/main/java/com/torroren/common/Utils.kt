/*
 * Holds a shared log tag and an Rx transformer that subscribes on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.torroren.common

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Utils {
    companion object {
        val MY_LOGS = "MY_LOGS"

        /**
         * Generic so one call fits any element type; pass it to compose().
         */
        fun <T> applySchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { observable ->
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
