/*
 * Stand-in for the view properties Kotlin's removed Android Extensions plugin generated
 * (kotlinx.android.synthetic) for layout all_pay_channel_view, on a view that holds it.
 */
package kotlinx.android.synthetic.main.all_pay_channel_view.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R

/**
 * Each getter throws NullPointerException when the layout lacks the id, unlike the plugin's
 * platform-typed properties, which gave null.
 */
val View.rlLoading: RelativeLayout get() = findViewById(R.id.rlLoading)

val View.channelListView: RecyclerView get() = findViewById(R.id.channelListView)

val View.rlMore: LinearLayout get() = findViewById(R.id.rlMore)

val View.pay_type_more_tv: TextView get() = findViewById(R.id.pay_type_more_tv)

val View.pay_type_more_red_point_iv: ImageView get() = findViewById(R.id.pay_type_more_red_point_iv)

val View.sign_layout: RelativeLayout get() = findViewById(R.id.sign_layout)

val View.sign_logo: ImageView get() = findViewById(R.id.sign_logo)

val View.auth_tv: TextView get() = findViewById(R.id.auth_tv)

val View.openBtn: Button get() = findViewById(R.id.openBtn)

val View.iv_switch: ImageView get() = findViewById(R.id.iv_switch)
