/*
 * Retrofit endpoint returning strings under files/; encoded path leaves slashes unescaped.
 */
package com.torroren.app

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface FileApi {
    @GET("files/{path}")
    fun listing(@Path(value = "path", encoded = true) path: String): Observable<List<String>>
}
