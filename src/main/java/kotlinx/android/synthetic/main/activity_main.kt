// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import android.widget.ImageSwitcher
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.torroren.R

/**
 * Each accessor calls findViewById again on every read and takes the type argument from the
 * property type. Because a platform-typed result is returned as non-null, a layout without the id
 * throws NullPointerException here, and a view of another class throws ClassCastException.
 */
val Activity.llCheckGuide: LinearLayout get() = findViewById(R.id.llCheckGuide)
val Activity.llHelp: LinearLayout get() = findViewById(R.id.llHelp)
val Activity.description_expansion_name: TextView get() = findViewById(R.id.description_expansion_name)
val Activity.description_expansion_description: TextView get() = findViewById(R.id.description_expansion_description)
val Activity.progress_bar_init: ProgressBar get() = findViewById(R.id.progress_bar_init)
val Activity.imageSwitcher: ImageSwitcher get() = findViewById(R.id.imageSwitcher)
val Activity.spinnerTV: TextView get() = findViewById(R.id.spinnerTV)
val Activity.spinner: Spinner get() = findViewById(R.id.spinner)
val Activity.installBtn: Button get() = findViewById(R.id.installBtn)
val Activity.progressBarLL: LinearLayout get() = findViewById(R.id.progressBarLL)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
/**
 * The text ends in a percent sign, which InstallTest strips before reading the number.
 */
val Activity.progressBarTV: TextView get() = findViewById(R.id.progressBarTV)
