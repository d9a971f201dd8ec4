package com.torroren

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.torroren.ui.activities.SplashActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app in Robolectric, its host, as a user would: the launcher activity, the splash waited
 * out, then prints what the main screen shows and writes a picture of it to target/main-screen.png.
 * Not part of the test run; README.md gives the command, which starts the content server first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Launch {

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the app did not get there in a minute" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitFor { next = shadowOf(splash).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<android.app.Activity>, next).setup().get()
        waitFor { main.spinner.adapter != null && main.imageSwitcher.currentView != null }

        val view = main.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        File("target/main-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The switcher steps every 3 s of real time; the images are counted until one comes again.
        val shown = {
            (0 until main.imageSwitcher.childCount).mapNotNull { ((main.imageSwitcher.getChildAt(it) as ImageView).drawable as? BitmapDrawable)?.bitmap }
        }
        val images = shown().toMutableList()
        var before = shown()
        while (true) {
            waitFor { shown() != before }
            val added = (shown() - before).single()
            before = shown()
            if (added in images) break
            images.add(added)
        }
        println("Name: " + main.description_expansion_name.text)
        println("Description: " + main.description_expansion_description.text)
        println("Versions: " + (0 until main.spinner.adapter.count).map { main.spinner.adapter.getItem(it) })
        println("Images: " + images.size)
        println("Picture: target/main-screen.png")
    }
}
