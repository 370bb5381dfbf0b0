/*
 * Visitor-mode screen that sends any attempt to use the full app, a tap on allFunction or a
 * touch-down on the MaskView, to PrivacyFragment. On agreement it stores the privacy flag,
 * relaunches the package's launch activity in a fresh task and finishes. On decline nothing
 * changes. It also styles the status bar with ImmersionBar, releases it in onDestroy, and turns
 * the back key into a press-twice move to the background.
 */
package com.pet.business.login

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.widget.HMUIToast
import com.pet.business.login.view.MaskView

class VisitorActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private var lastBackPressTime = 0L

    companion object {
        const val VISITOR_PATH = "/homepage/mode/visitor"
        const val PRIVACY_URL = "https://m.app-host.example/h5-activity/latest/activity20210616043317185072.html"
    }

    override fun getLayoutId(): Int = R.layout.main_visitor_activity

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.allFunction).setOnClickListener {
            showPrivacyFragment()
        }
        findViewById<MaskView>(R.id.contentImg).setOnTouchDownCallback(object: MaskView.OnTouchDownCallback {
            override fun onTouchDown() {
                showPrivacyFragment()
            }
        })
        initImmersionBar()
    }

    /**
     * Each call builds a new PrivacyFragment with its own listener.
     */
    fun showPrivacyFragment() {
        PrivacyFragment().apply {
            // Only agreement saves the flag and leaves for the app. A decline leaves the user in visitor mode.
            setOnResultListener { agreed ->
                if (agreed) this@VisitorActivity.onPrivacyAgreed()
            }
            show(supportFragmentManager, "PrivacyFragment")
        }
    }

    private fun onPrivacyAgreed() {
        // The flag is written before finish, so it is stored even if this activity goes away at
        // once. The launcher then starts the app as after its own agreement.
        savePrivacyAgreed(this)
        // NEW_TASK with CLEAR_TASK drops this task, so the launch activity starts alone. If the
        // launch intent is null, the activity only finishes.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        finish()
    }

    private fun initImmersionBar() {
        // An ImmersionBar failure is printed and ignored, so the screen still opens.
        try {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.tab_color_text_select)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .keyboardEnable(false)
                    .init()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun doNothing() {
    }

    private fun savePrivacyAgreed(context: Context) {
        // File and key names are passed as literals, so any reader of the flag must use these same
        // two strings.
        SPHandle.a(context, "sp_hello_bike_app").a("sp_is_user_agree_privacy", true)
    }

    // Back pressed twice within 3 seconds moves the app to the background
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Example: last press at 5000 ms and a new press at 10000 ms differ by 5000, more than
            // 3000, so the toast shows and the time is stored. A press at 11500 differs by only
            // 1500, so the task moves back.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                HMUIToast.toast(this@VisitorActivity, getString(R.string.msg_exit_app))
                lastBackPressTime = System.currentTimeMillis()
            } else {
                moveTaskToBack(true)
            }
            // Returning true for back ACTION_DOWN stops the default back handling, so this
            // activity is never finished by back.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
