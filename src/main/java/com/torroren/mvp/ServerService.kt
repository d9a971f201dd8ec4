/*
 * Picks one of two servers per instance and builds Retrofit API objects bound to the chosen API
 * base URL, exposing listing and lookup calls as Observables. Icons and images are fetched with
 * blocking Picasso calls from the chosen files address. Every call reads the two address fields,
 * so after they change initRetrofit must run again before the API objects reflect them;
 * changeServer does both.
 */
package com.torroren.mvp

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.torroren.app.FileApi
import com.torroren.app.TorroRen
import com.torroren.app.ServerApi
import com.torroren.common.Utils
import com.torroren.mvp.models.Expansion
import com.squareup.picasso.Picasso

import io.reactivex.Observable

import java.util.Locale

import kotlin.random.Random

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

public class ServerService {
    /**
     * The init block replaces these starting values from serversFiles/serversApi before any
     * Retrofit instance is built.
     */
    private var SERVER_FILES_ADDRESS = "http://203.0.113.1:8090//files/minecraft/"; //MAIN SERVER
    private var SERVER_API_ADDRESS = "http://203.0.113.1:8090//minecraft/"; //MAIN SERVER
    private lateinit var mServerApi: ServerApi
    private lateinit var mFileApi: FileApi

    // The JVM system property torroren.servers ("http://host:port,http://host:port") sets both servers
    private val servers = System.getProperty("torroren.servers", "http://203.0.113.1:8090,http://203.0.113.2:8090").split(",")
    /**
     * The property must hold at least two comma-separated entries; with only one, servers[1]
     * throws IndexOutOfBoundsException during construction.
     */
    private val serversApi = arrayOf(servers[0] + "//minecraft/", servers[1] + "//minecraft/")
    private val serversFiles = arrayOf(servers[0] + "//files/minecraft/", servers[1] + "//files/minecraft/")
    private val max = 100
    private val min = 0
    /**
     * Drawn once per instance from 0 to 99; the upper bound is exclusive.
     */
    private val randomValue = Random.nextInt(min, max)
    val interceptor = HttpLoggingInterceptor()
    /**
     * One client is shared by every Retrofit rebuild. The level set later in init still takes
     * effect, because the client holds this same interceptor object.
     */
    val client = OkHttpClient.Builder().run {
        addInterceptor(interceptor)
        build()
    }


    /**
     * Any API address other than the first entry switches back to the first. Retrofit fixes its
     * base URL at build time, so without initRetrofit the API calls would keep using the old
     * server.
     */
    fun changeServer() {
        if (SERVER_API_ADDRESS == serversApi[0]) {
            SERVER_FILES_ADDRESS = serversFiles[1]
            SERVER_API_ADDRESS = serversApi[1]
        } else {
            SERVER_FILES_ADDRESS = serversFiles[0]
            SERVER_API_ADDRESS = serversApi[0]
        }
        initRetrofit()
    }

    init {
        interceptor.apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // a small share of clients start on the second server
        if (randomValue > 80) {
            SERVER_FILES_ADDRESS = serversFiles[1]
            SERVER_API_ADDRESS = serversApi[1]
        } else {
            SERVER_FILES_ADDRESS = serversFiles[0]
            SERVER_API_ADDRESS = serversApi[0]
        }
        initRetrofit()
    }

    /**
     * Both API objects share the API base URL; only the Picasso loads use SERVER_FILES_ADDRESS.
     */
    private fun initRetrofit() {
        val retrofit = Retrofit.Builder()
                .baseUrl(SERVER_API_ADDRESS)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()

        mServerApi = retrofit.create(ServerApi::class.java)
        mFileApi = retrofit.create(FileApi::class.java)
        Log.d(Utils.MY_LOGS, "Retrofit initialized with server = $SERVER_API_ADDRESS")
    }

    fun findByName(expansionName: String): Observable<Expansion> {
        return mServerApi.findByName(expansionName, systemLanguage)
    }

    /**
     * The Picasso get() call blocks, so this must run off the main thread. On failure the error is
     * only logged and the same object is returned with its icon unchanged.
     */
    fun loadIconToExpansion(expansion: Expansion): Expansion {
        try {
            expansion.icon = Picasso.with(TorroRen.instanceNew)
                    .load(SERVER_FILES_ADDRESS + expansion.category + "/" + expansion.name + "/icon/minecraft_icon.png")
                    .get()
        } catch (e: Exception) {
            Log.d(Utils.MY_LOGS, "LOAD EXPANSION ICON PATH =" + SERVER_FILES_ADDRESS + expansion.category + "/" + expansion.name + "/icon/minecraft_icon.png" + "EXCEPTION = " + e)
        }
        return expansion
    }

    fun increaseDownloadsCount(expansionId: Long): Observable<Long> {
        return mServerApi.increaseDownloadsCount(expansionId)
    }

    /**
     * Computed again on each read; for a default locale of en_US it yields "en".
     */
    private val systemLanguage: String
        get() {
            val locale = Locale.getDefault()
            return locale.language
        }

    fun getExpansionVersions(expansion: Expansion): Observable<List<String>> {
        return mFileApi.listing(expansion.category + "/" + expansion.name + "/version/")
    }

    /**
     * The listing is split into names, each is mapped through buildUrl, names mapped to "" are
     * dropped, and the rest are gathered into one list. For example, with names
     * ["a.mcpack","notes.txt"], only the a.mcpack URL remains. An empty listing emits an empty
     * list.
     */
    fun getExpansionFilesUrls(expansion: Expansion, spinnerChoice: String): Observable<List<String>> {
        return mFileApi.listing(expansion.category + "/" + expansion.name + "/version/" + spinnerChoice + "/")
                .flatMapIterable { strings: List<String> ->
                    strings
                }
                .flatMap { fileName: String ->
                    Observable.just(buildUrl(fileName, expansion, spinnerChoice))
                }.filter { url -> url != "" } // buildUrl gives "" for a file that is not installed
                .toList()
                .toObservable()
    }

    /**
     * Each image loads synchronously inside flatMap, so the order of the listing is kept. A failed
     * load ends the stream with onError, unlike icon loading.
     */
    fun getExpansionImages(expansion: Expansion, context: Context): Observable<List<Bitmap>> {
        return mFileApi.listing(expansion.category + "/" + expansion.name + "/images/")
                .flatMapIterable { urlImages: List<String> ->
                    urlImages
                }
                .flatMap { url: String ->
                    Observable.just(loadImage(SERVER_FILES_ADDRESS + "files/" + expansion.category + "/" + expansion.name + "/images/" + url, context))
                }
                .toList()
                .toObservable()
    }

    private fun loadImage(url: String, context: Context): Bitmap {
        Log.d(Utils.MY_LOGS, "url = $url")
        return Picasso.with(context)
                .load(url)
                .get()
    }

    /**
     * The suffix check is case-sensitive, so "MAP.ZIP" returns "".
     */
    private fun buildUrl(fileName: String, expansion: Expansion, spinnerChoice: String): String {
        return if (fileName.endsWith(".zip") || fileName.endsWith(".js") || fileName.endsWith(".modpkg")
                || fileName.endsWith(".mcpack") || fileName.endsWith(".mcworld") || fileName.endsWith(".mcaddon")) {
            SERVER_FILES_ADDRESS + "files/" + expansion.category + "/" + expansion.name + "/version/" + spinnerChoice + "/" + fileName
        } else {
            ""
        }
    }
}
