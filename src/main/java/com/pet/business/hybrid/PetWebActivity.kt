/*
 * Hosts a single PetWebFragment that shows a web page. start() packs the URL and an optional user
 * agent into the intent extras. initViews hands these extras to the fragment as its arguments, and
 * onNewIntent passes new ones through processBundle. The fragment is looked up by tag first, so an
 * instance restored by the fragment manager is reused and only refreshed. Back presses go to the
 * fragment first. The status bar styling applied from the extras is restored in onDestroy.
 */
package com.pet.business.hybrid

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils

class PetWebActivity : BaseActivity() {


    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_USER_AGENT = "key_user_agent"

        fun start(context: Context, url: String, userAgent: String = "") {
            val intent = Intent(context, PetWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_USER_AGENT, userAgent)
            // A non-activity context, such as the application, cannot start an activity without
            // NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }



    private val fragmentTag = "TAG_WEB_HTTP_FRAGMENT"
    private var webFragment: PetWebFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.driver_auth_activity_web
    }

    override fun initViews() {
        super.initViews()
        WebStatusBarUtils.applyStatusBar(intent.extras, this)
        webFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as PetWebFragment?
        if (webFragment == null) {
            webFragment = PetWebFragment.newInstance(intent.extras)
        } else webFragment?.processBundle(intent.extras)
        webFragment?.also {
            // commitNow attaches the fragment before initViews returns, and the state-loss variant
            // does not throw if state was already saved.
            supportFragmentManager.beginTransaction().replace(R.id.http_root_view, it, fragmentTag).commitNowAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Only an attached fragment may consume the back press; otherwise the activity handles it
        // normally.
        if (webFragment?.isAdded == true && webFragment?.handleOnBack() == true) return
        super.onBackPressed()
    }

    fun onPublishFinished() {
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.restoreStatusBar(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        webFragment?.processBundle(intent.extras)
    }
}
