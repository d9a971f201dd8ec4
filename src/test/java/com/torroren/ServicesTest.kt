/*
 * Calls ServerService, Ads and Analytics directly: server results are taken with blockingFirst,
 * which waits for the first value the stream gives, and the ads and analytics calls are judged by
 * the lines their stubs log under a tag.
 */
package com.torroren

import com.torroren.app.Ads
import com.torroren.common.Analytics
import com.torroren.mvp.ServerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.concurrent.Executors

/** ServerService against the content server, the ads and the analytics. */
class ServicesTest : AppTest() {

    @Test
    fun iconComesFromTheFilesServer() {
        val service = ServerService()
        val expansion = service.findByName("Sample_House").blockingFirst()
        // Picasso loads only off the main thread
        Executors.newSingleThreadExecutor().submit { service.loadIconToExpansion(expansion) }.get()
        // get() has waited for the task, so the icon is set before this check.
        assertEquals(32, expansion.icon!!.width)
    }

    @Test
    fun filesListKeepsTheKindsThatInstall() {
        val service = ServerService()
        val expansion = service.findByName("Sample_House").blockingFirst()
        val root = "http://127.0.0.1:${server.port()}//files/minecraft/files/maps/Sample_House/version/1.1/"
        assertEquals(listOf(root + "Sample_House.mcpack", root + "Sample_House.mcworld"),
            service.getExpansionFilesUrls(expansion, "1.1").blockingFirst())
    }

    @Test
    fun analyticsEventGoesThroughTheDefaultTracker() {
        // The second argument of send lands in the label and the third in the action, as the
        // expected line below shows.
        Analytics.send("install", "Sample_House", "download")
        assertEquals(listOf("hit screen=com.torroren {category=install, action=download, label=Sample_House}"), logs("GoogleAnalytics"))
    }

    @Test
    fun adsShowBannersAndOnlyALoadedInterstitial() {
        val main = mainScreen()
        Ads().showBannerInView(main, 7)
        val ads = logs("Appodeal")
        // In the Appodeal stub 2 is BANNER_BOTTOM and 4 is BANNER_VIEW, and every show is logged
        // as having no ad loaded.
        assertEquals(listOf("show adType=2: no ad loaded", "onResume adType=2", "setBannerViewId 7", "show adType=4: no ad loaded"), ads)
        // 1 is INTERSTITIAL, so no show of it may appear at all.
        assertFalse(ads.any { it.startsWith("show adType=1") })
    }
}
