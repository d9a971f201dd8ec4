/*
 * Retrofit endpoints for expansion records: one increases an expansion's download count by id, the
 * other fetches an expansion by name and language query.
 */
package com.torroren.app

import com.torroren.mvp.models.Expansion
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ServerApi {
    @PUT("expansions/{expansionId}/downloadsCount/increase")
    fun increaseDownloadsCount(@Path("expansionId") expansionId: Long): Observable<Long>

    @GET("expansions/{expansionCategory}/{expansionName}")
    fun findByName(@Path("expansionName") expansionName: String,
                   @Query("language") language: String): Observable<Expansion>
}
