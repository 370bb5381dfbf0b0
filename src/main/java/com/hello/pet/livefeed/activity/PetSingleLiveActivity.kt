/*
 * Hosts PetRecommendFragment full-screen in its own activity. onCreate styles the status bar,
 * reads cathouseId and blockType from the Intent, and adds the fragment with those values as
 * string arguments plus a flag saying it runs inside this activity. start launches it with no
 * extras, so on that path catHouseId is null and blockType falls back to 1.
 */
package com.hello.pet.livefeed.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.utils.PetBarUtils
import com.cytavel.publicbundle.logger.Logger

import kotlin.jvm.JvmStatic

class PetSingleLiveActivity : AppCompatActivity() {

    private var catHouseId: String? = null

    private var blockType: Int? = null


    companion object {
        /**
         * Lets Java callers write PetSingleLiveActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PetSingleLiveActivity::class.java))
        }
    }

    /**
     * 标题状态栏
     */
    private fun applyStatusBar(activity: Activity) {
        try {
            // Dark status-bar text is requested only on API 23 and above, and older versions get
            // just the color and fitsSystemWindows.
            val initBar: ImmersionBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.new_main_topbar_color)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(activity)
                    .statusBarColor(R.color.new_main_topbar_color)
                    .fitsSystemWindows(true)
            }
            initBar.init()
        } catch (e: Exception) {
            // Styling errors are printed and swallowed, so the activity still opens.
            e.printStackTrace()
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBar(this)
        PetBarUtils.setupBar(this)

        // The Intent key uses a lowercase h, while the fragment argument below uses "catHouseId".
        catHouseId = intent?.getStringExtra("cathouseId")

        // Defaults to 1 when the extra is missing.
        blockType = intent?.getIntExtra("blockType", 1)

        Logger.log("信息流", "PetSingleLiveActivity获取的猫屋id---$catHouseId")

        setContentView(R.layout.pet_single_live_activity_layout)

        val returnImageView = findViewById<ImageView>(R.id.pet_live_top_bar)
        // The safe call makes the click handler a no-op if the layout lacks this view.
        returnImageView?.setOnClickListener { view -> onBackClicked(view) }

        //动态加载fragment
        val transaction = supportFragmentManager!!.beginTransaction()
        val myFragment = PetRecommendFragment()
        val bundle = Bundle()
        bundle.putString("catHouseId", catHouseId)
        // The value is passed as a string, and a null blockType gives a null argument.
        bundle.putString("blockType", blockType?.toString())
        //标记fragment是否在单页Activity中
        bundle.putString("isInSingleActivity", "true")
        myFragment.arguments = bundle
        transaction.add(R.id.fl_fragment, myFragment)
        // commit is asynchronous, so the fragment is attached after onCreate returns, not
        // immediately.
        transaction.commit()

    }
}
