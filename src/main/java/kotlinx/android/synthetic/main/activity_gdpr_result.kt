// The view accessors that the Kotlin Android Extensions plugin generated for layout/activity_gdpr_result.
package kotlinx.android.synthetic.main.activity_gdpr_result

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.torroren.R

val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.tv_close: TextView get() = findViewById(R.id.tv_close)
val Activity.ll_button_close: LinearLayout get() = findViewById(R.id.ll_button_close)
