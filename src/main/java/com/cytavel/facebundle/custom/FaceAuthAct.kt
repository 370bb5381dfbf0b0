/*
 * Shows a face-verification consent screen whose mode comes from the launching intent's auth_type
 * extra: with "1" the user must tick a checkbox image before going on, and any other value,
 * including a missing extra, shows declaration text instead. Tapping the begin button either
 * proceeds through submitAuth or, in agree mode with the box unticked, opens a rules panel where
 * the user can view the terms, agree or decline. submitAuth runs FaceAuth's pending action, closes
 * the screen and records a click event. Page entry and exit are tracked under pageName, which
 * initView may rewrite before trackPageIn, so onDestroy reports the same name. onCreate sets the
 * layout, then builds the views, and only then requests any missing permissions.
 */
package com.cytavel.facebundle.custom

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.custom.event.CFaceEventU

class FaceAuthAct : BaseFaceAct() {
    /**
     * Replaced by the declaration page name in initView when auth_type is not "1". trackPageIn,
     * trackClick and trackPageOut all read this one field, so the three events share a name.
     */
    private var pageName: String = "risk_self_face_authorization_page"//界面名称
    private var togoPageName: String = "risk_face_togo_statement"//去认证的界面名称

    companion object {
        const val AUTH_TYPE_KEY = "auth_type"
        const val DETAILS_URL_KEY = "details_url"
        const val IMAGE_URL_KEY = "image_url"
        //声明
        const val AUTH_TYPE_DECLARE = "2"

        //授权
        const val AUTH_TYPE_AGREE = "1"
    }

    /**
     * Reached only from the begin button in agree mode while chooseImage is unselected. Agreeing
     * here submits without ever selecting the checkbox.
     */
    private fun showRuleTips(url: String?) {
        findViewById<View>(R.id.rl_tips_contain).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_face_server_rule_tips).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_look_rule).setOnClickListener {
            openUrl(url)
        }
        findViewById<View>(R.id.tv_agree_rule).setOnClickListener {
            submitAuth()
        }
        findViewById<View>(R.id.tv_disagree_rule).setOnClickListener {
            finish()
        }
    }

    /**
     * Ignores the animations passed in and always sends 0, 0, so no transition animation plays for
     * this activity.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun onSkipped() {

    }

    private lateinit var chooseImage: ImageView

    private fun loadImage(url: String?) {
        val iv = findViewById<ImageView>(R.id.iv_face_auth)
        // A null or empty URL skips loading, and the ImageView keeps whatever the layout gives it.
        if (url == null || url.isEmpty()) return
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv)
    }

    private fun openUrl(url: String?) {
        // A null URL only shows a message. Otherwise the URL is trimmed and handed to WebActivity
        // under the "url" extra.
        url ?: kotlin.run {
            showMessage("url is null")
            return
        }
        startActivity(
            Intent(
                this,
                WebActivity::class.java
            ).putExtra("url", url.trim())
        )
    }

    private fun initView() {
        val detailsUrl = intent.getStringExtra(DETAILS_URL_KEY)
        val imageUrl = intent.getStringExtra(IMAGE_URL_KEY)
        Log.i("xxxx,", "imageUrl is $imageUrl")
        //授权页面
        val authType = intent.getStringExtra(AUTH_TYPE_KEY)
        // chooseImage is assigned a few lines below, after this listener is registered. That works
        // because the lateinit field is read only when the button is clicked.
        findViewById<View>(R.id.tv_begin_verify).setOnClickListener {
            if (authType == AUTH_TYPE_AGREE) {
                if (!chooseImage.isSelected) {
                    showRuleTips(detailsUrl)
                    return@setOnClickListener
                }
            }
            submitAuth()
        }
        chooseImage = findViewById(R.id.iv_choose)
        val tvRuleAction = findViewById<TextView>(R.id.tv_rule_action_desc)
        // A null auth_type is not equal to "1", so a missing extra falls into declaration mode.
        val isAgree = authType == AUTH_TYPE_AGREE
        if (isAgree) {//授权文案
            chooseImage.visibility = View.VISIBLE
        } else {//声明文案
            pageName = "risk_self_face_declaration_page"
            togoPageName = "risk_face_togo"
            chooseImage.visibility = View.GONE
        }
        tvRuleAction.text =
            getString(if (isAgree) R.string.hello_auth_face_agree_text else R.string.hello_auth_face_look)

        findViewById<View>(R.id.face_auth_link).setOnClickListener {//服务条款
            openUrl(detailsUrl)
        }
        chooseImage.setOnClickListener {//是否同意服务条款
            chooseImage.isSelected = !chooseImage.isSelected
        }
        val finish = findViewById<View>(R.id.iv_finish_back)
        finish.setOnClickListener {
            finish()
        }
        loadImage(imageUrl)

        CFaceEventU.trackPageIn(pageName)

    }

    private fun submitAuth() {
        // The pending action runs before finish(). The click is tracked afterwards with the
        // pageName chosen in initView.
        FaceAuth.runPendingAction()
        finish()
        CFaceEventU.trackClick(pageName, togoPageName)
    }

    override fun onPermissionDenied() {
        showPermissionDeniedDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_face_auth)
        initView()
        // Runs after initView, so the screen is built before the request. A denial is handled by
        // onPermissionDenied.
        if (!hasPermissions(Constants.requiredPermissions())) {
            requestRequiredPermissions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CFaceEventU.trackPageOut(pageName)
    }
}
