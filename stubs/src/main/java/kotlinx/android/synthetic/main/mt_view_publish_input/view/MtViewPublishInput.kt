/*
 * Stand-in for the view properties Kotlin's removed Android Extensions plugin generated
 * (kotlinx.android.synthetic) for layout mt_view_publish_input, on a view that holds it.
 */
package kotlinx.android.synthetic.main.mt_view_publish_input.view

import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.view.MTScrollEditText

val View.contentEdt: MTScrollEditText get() = findViewById(R.id.contentEdt)

val View.limitTv: TextView get() = findViewById(R.id.limitTv)
