// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_gdpr.
package kotlinx.android.synthetic.main.activity_gdpr

import android.app.Activity
import android.widget.TextView
import com.torroren.R

val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.tv_yes: TextView get() = findViewById(R.id.tv_yes)
val Activity.tv_no: TextView get() = findViewById(R.id.tv_no)
