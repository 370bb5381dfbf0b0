/*
 * Stand-in for the view properties Kotlin's removed Android Extensions plugin generated
 * (kotlinx.android.synthetic) for layout pet_block_pic_activity, on the activity that shows it.
 */
package kotlinx.android.synthetic.main.pet_block_pic_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.hello.pet.R

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)

val Activity.imageBack: ImageView get() = findViewById(R.id.imageBack)

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
