/*
 * Shows the settings screen and wires its rows to actions. onCreate finds the rows and attaches
 * click handlers. These open the notification-settings page and the privacy page through
 * WebStarter, the account-cancellation and recommendation-management activities, the system
 * app-details screen and a feedback alert. The logout button acts only after the user confirms in
 * a two-button dialog. logout clears stored user data, web caches and a shared-preferences file,
 * notifies the account service if one exists, routes to the homepage, then resets networking.
 */
package com.pet.virtual.main.setting

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetUserFeedbackAlert
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.router.HelloRouter
import com.pet.virtual.main.CancelAccountActivity
import com.pet.virtual.main.RecommendManagerActivity

import java.io.File
import java.util.HashMap

class SettingActivity : BaseActivity() {
    private var topBar: TopBar? = null
    private var logoutButton: TextView? = null
    private var notifySettingLayout: LinearLayout? = null
    private var cancelAccountLayout: LinearLayout? = null
    private var permissionLayout: LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    fun onPublishFinished() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These fields are nullable, so the listeners below are attached with safe calls and are
        // skipped when a view is not found.
        logoutButton = findViewById<TextView>(R.id.tv_loginout)
        notifySettingLayout = findViewById<LinearLayout>(R.id.ll_setting_cat_notify)
        cancelAccountLayout = findViewById<LinearLayout>(R.id.ll_cancel_account)
        permissionLayout = findViewById<LinearLayout>(R.id.ll_permission_set)
        // Each method reference fits View.OnClickListener because the target takes one View
        // argument, which it ignores.
        notifySettingLayout?.setOnClickListener(::openNotifySettings)
        cancelAccountLayout?.setOnClickListener(::openCancelAccount)
        val recommendManagerLayout = findViewById<LinearLayout>(R.id.ll_recommend)
        recommendManagerLayout?.setOnClickListener(::openRecommendManager)

        topBar = findViewById<TopBar>(R.id.topBar)
        // The top bar's left button just closes this activity.
        topBar?.setOnLeftClickListener {
            finish()
        }

        // Opens the system details screen for this app, where permissions can be changed; the
        // "package:" URI plus packageName selects the app.
        permissionLayout?.setOnClickListener {
            val intent = Intent()
            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }

        // Logout takes two steps: this dialog asks for confirmation, and the negative button only
        // dismisses it.
        logoutButton?.setOnClickListener {
            EasyBikeDialog.Builder(this)
                .setTitle("确认提醒")
                .setMessage("是否退出登录")
                .setPositiveButton("确认", { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first, then logout runs.
                    logout()
                })
                .setNegativeButton("取消", { dialog, _ -> dialog.dismiss() })
                .build().let { easyBikeDialog ->
                    easyBikeDialog.show()
                }

        }

        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener {
            WebStarter.from(this)
                .setUrl("https://m.app.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385&citycode=021&adcode=021")
                .start();
        }

        findViewById<LinearLayout>(R.id.ll_contact_us).setOnClickListener {
            // The feedback alert is created with an empty parameter map.
            PetUserFeedbackAlert(this, HashMap()).show()
        }
    }

    /**
     * The view argument is unused and exists only to match the click-listener signature.
     */
    private fun openNotifySettings(view: View) {
        WebStarter.from(this)
            .setUrl("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/notify-setting/notify-setting")
            .start();
    }

    /**
     * Starts an explicit intent by class with no extras; openRecommendManager below does the same.
     */
    private fun openCancelAccount(view: View) {
        val intent = Intent()
        intent.setClass(this, CancelAccountActivity::class.java)
        startActivity(intent)
    }

    private fun openRecommendManager(view: View) {
        val intent = Intent()
        intent.setClass(this, RecommendManagerActivity::class.java)
        startActivity(intent)
    }

    /**
     * The order is: user info and token, web caches, then the "sp_miaowa_shareinfo" preferences,
     * then the logout notice, navigation and finally the networking reset.
     */
    private fun logout() {
        DBAccessor.getInstance().getUserAccessor().clearUserInfo()
        DBAccessor.getInstance().getUserAccessor().clearToken()
        clearWebCache(getApplicationContext())
        SPHandle.get(getApplicationContext(), "sp_miaowa_shareinfo").clear();
        val accountService =
            HelloRouter.getService(IAccountService::class.java)
        // getService may return null, in which case no logout notice is sent.
        accountService?.let {
            accountService.notifyLogout()
        }
        HelloRouter.navigate(this, "/pet/homepage")
        CKNetworkingHelper.reset(applicationContext)
    }

    /**
     * Any exception from deleteDatabase is printed and swallowed, so the cache directory is still
     * deleted afterwards.
     */
    private fun clearWebCache(context: Context) {
        /* 清理Webview缓存数据库 */
        try {
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The directory is "webviewCache" under the app's cache directory.
        val path = context.cacheDir.absolutePath + "/webviewCache"
        FileUtils.deleteFile(File(path))
    }

}
