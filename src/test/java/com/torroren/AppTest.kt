package com.torroren

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import com.torroren.ui.activities.MainActivity
import contentserver.ContentServer
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.ServerSocket
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration

/**
 * Runs the app in Robolectric against the content server of stubs/ with its sample content; the
 * torroren.servers setting points both of the app's servers at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ContentServer

    @get:Rule
    val temp = TemporaryFolder()

    @Before
    fun startServer() {
        serve(Paths.get("stubs/content"))
        // FileProvider keeps its roots in a static cache, while each test has its own storage folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun serve(content: Path) {
        server = ContentServer(content, 0)
        server.start()
        setServers(server.port(), server.port())
    }

    /** Serves a copy of the sample content in its place; returns the sample's version folder in the copy. */
    fun servedVersions(): File {
        server.stop()
        val copy = temp.newFolder()
        File("stubs/content").copyRecursively(copy, overwrite = true)
        serve(copy.toPath())
        return File(copy, "files/maps/Sample_House/version")
    }

    @After
    fun stopServer() {
        server.stop()
        RxJavaPlugins.reset()
    }

    fun setServers(first: Int, second: Int) {
        System.setProperty("torroren.servers", "http://127.0.0.1:$first,http://127.0.0.1:$second")
    }

    fun freePort(): Int = ServerSocket(0).use { it.localPort }

    /** Lets background work finish and the main looper run what it posts, as time passes. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).setup().get()

    val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Waits until the download is done and the button offers to reinstall. */
    fun installed(main: MainActivity) = waitFor { main.installBtn.text == main.getString(R.string.btnReInstall) }

    /** The main screen once the server's versions are in its spinner. */
    fun mainScreen(): MainActivity = start(MainActivity::class.java).also { main -> waitFor { main.spinner.adapter != null } }

    fun application(): android.app.Application = org.robolectric.RuntimeEnvironment.getApplication()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }
}
