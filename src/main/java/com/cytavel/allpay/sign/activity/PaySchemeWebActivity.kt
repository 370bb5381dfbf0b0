/*
 * Hosts a web page in a WebView built at runtime and sends app-scheme links out to other apps.
 * start stores a completion callback in the companion and launches with url, title and params
 * extras. initViews reads those extras, builds the WebView, applies settings, registers the JS
 * bridge and loads the url. Link decisions flow from MyWebViewClient through webClientListener to
 * handleUrl. Any resume after the first is treated as a back press, and onDestroy clears and fires
 * any stored callback before tearing the WebView down.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.allpay.utils.VersionUtils
import com.cytavel.allpay.web.client.MyWebClient
import com.cytavel.allpay.web.client.MyWebViewClient
import com.cytavel.allpay.web.client.MyWebViewClient.WebClientListener

class PaySchemeWebActivity : AllPayBaseActivity() {
    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_PARAMS = "params"
        /**
         * There is one shared slot: each start call overwrites it, and onDestroy clears and
         * invokes it, so only the most recently launched page's callback is reported.
         */
        var callBack: CallBack? = null
        /**
         * @param title 可为空
         */
        @JvmStatic
        fun start(context: Context?, url: String, title: String? = "", params: String? = null, callback: CallBack) {
            // The callback is stored even when context is null and no activity gets started.
            PaySchemeWebActivity.callBack = callback
            val intent = Intent(context, PaySchemeWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_PARAMS, params)
            context?.startActivity(intent)
        }

    }

    private var webView: WebView? = null
    private var webClient: MyWebClient? = null
    private var url: String? = null
    private var params: String? = null
    private var firstResume = true

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initViews() {
        super.initViews()
        val intent = intent
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL)
            val title = intent.getStringExtra(EXTRA_TITLE)
            // The intent title is shown at once; a non-empty title reported later by the page
            // replaces it through the title listener set in setupWebView.
            if (title != null) {
                findViewById<TextView>(R.id.tvTitle).text = title
            }
            params = intent.getStringExtra(EXTRA_PARAMS)
        }
        // setupWebView must run first because webView stays null until then, and every later call
        // uses ?., so settings, bridge and loadUrl would silently do nothing. loadUrl comes last
        // so the page loads with all settings in place.
        setupWebView(params)
        setupAdvancedWebSettings()
        addJsBridge()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        webView?.loadUrl(url)
    }

    private fun addJsBridge() {
        // The page reaches this object as window.AppFunctions, and only methods marked
        // @JavascriptInterface can be called from script.
        webView?.addJavascriptInterface(InJavaScriptLocalObj(), "AppFunctions")
    }

    private fun setupAdvancedWebSettings() {
        configureBasicSettings()
        // 混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may not pull in http resources.
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // web数据存储
        // 启用web存储
        webView?.settings?.domStorageEnabled = true
        // 设置存储大小
        webView?.settings?.setAppCacheMaxSize((1024 * 1024 * 8).toLong())

        // 设置保存路径
        val appCacheDir = cacheDir
        // cacheDir becomes the app cache path. The size limit set above is 1024*1024*8 = 8,388,608
        // bytes.
        if (appCacheDir != null) {
            val appCachePath = appCacheDir.absolutePath
            webView?.settings?.setAppCachePath(appCachePath)
        }
        // File URLs may be loaded, but script in a file page can read neither other files nor any
        // other origin.
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.setAppCacheEnabled(true)
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        // 允许第三方Cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are switched on for this WebView instance, which is passed in.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * 基础的web配置
     */
    private fun configureBasicSettings() {
        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true

            // 是否支持缩放
            setSupportZoom(true)
            // 是否使用内置变焦装置。
            // 如果是真的，ws_sum_android_exp.zoom将被用来控制WebView的变焦能力。
            // 如果为假，WebView无法缩放。默认值为假。
            builtInZoomControls = false
            builtInZoomControls = true
            // 是否显示WebView的缩放控制器
            displayZoomControls = false

            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            // With LOAD_NO_CACHE every load goes to the network and ignores cached copies.
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            // The suffix is appended to the UA the settings currently hold, e.g. "<default UA>;
            // app=easybike; version=3.4.0".
            userAgentString = userAgentString + getUserAgentSuffix(this@PaySchemeWebActivity)
        }

    }

    // 追加到UA末尾的app标识与版本号
    private fun getUserAgentSuffix(context: Context): String {
        return "; app=easybike; version=" + getVersionName(context)
    }

    // 启用webViewClient
    private fun setupWebView(params: String?) {
        // The progress view and screen width go to the chrome client. It is created before the
        // WebView so that setWebChromeClient below has it ready.
        webClient = MyWebClient(findViewById(R.id.progressView), DeviceUtils.getScreenWidth(this))
        enableWebClientFeatures()
        // The WebView is created in code and added to webLayout, filling it; onDestroy removes it
        // from that layout again.
        webView = WebView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }.also {
            findViewById<RelativeLayout>(R.id.webLayout).addView(it)
        }

        webView?.setDownloadListener(downloadListener)
        webView?.setWebChromeClient(webClient)
        // This local shadows the webClient field, which stays the chrome client; that is why the
        // title listener below uses this.webClient. setPostRequest receives the params extra.
        val webClient = MyWebViewClient()
        webClient.setPostRequest(webClientListener, params, null, null)
        webView?.setWebViewClient(webClient)
        this.webClient?.setTitleListener { title: String? ->
            if (!TextUtils.isEmpty(title)) {
                findViewById<TextView>(R.id.tvTitle).text = title
            }
        }
    }

    /**
     * 下载回调
     */
    private val downloadListener = DownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
        openUri(url, userAgent, contentDisposition, mimetype, contentLength)
    }

    /**
     * 打开uri
     *
     * @param url
     * @param userAgent
     * @param contentDisposition
     * @param mimetype
     * @param contentLength
     */
    private fun openUri(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        // Downloads are not saved here. The link is handed to ACTION_VIEW so that another app
        // handles it, and a failure such as no app for the link is only printed.
        try {
            // 1、创建uri
            val uri = Uri.parse(url)
            // 2、创建跳转隐式意图
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // 3、启动Activity
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun getVersionName(context: Context): String? {
        // Returns null when VersionUtils has no name. Otherwise it strips each listed suffix, so
        // "3.4.0_uat" becomes "3.4.0".
        var result: String = VersionUtils.getVersionName(context) ?: return null
        // 去掉'_dev' '_uat' '_vuat' '_fat'
        result = result.replace("_dev", "")
        result = result.replace("_uat", "")
        result = result.replace("_vuat", "")
        result = result.replace("_fat", "")
        return result
    }

    /**
     * Passes MyWebViewClient's events to this activity; only link routing, load completion and
     * errors are acted on.
     */
    private val webClientListener: WebClientListener = object : WebClientListener {
        override fun shouldOverrideUrl(url: String): Boolean {
            return handleUrl(url)
        }

        override fun onPageChanged(view: WebView, title: String) {}
        override fun onUrlNavigated(url: String) {}

        override fun onPageLoaded(view: WebView, url: String) {
            // A successful load shows the WebView and hides any error panel left by an earlier
            // failure.
            webView?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.errorLltView).visibility = View.GONE
        }

        override fun onReceivedError2() {
            if (webView == null) return
            // Stops the failed load and steps back when history allows, then swaps the WebView for
            // the error panel.
            webView?.stopLoading()
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.errorLltView).visibility = View.VISIBLE
            // Touching the panel hides it, reapplies the basic settings and reloads. Returning
            // false leaves the touch unconsumed, and each error sets a new listener in place of
            // the old one.
            findViewById<LinearLayout>(R.id.errorLltView).setOnTouchListener { v: View?, event: MotionEvent? ->
                findViewById<LinearLayout>(R.id.errorLltView).visibility = View.GONE
                configureBasicSettings()
                webView?.reload()
                false
            }
        }
    }

    private fun enableWebClientFeatures() {
        webClient?.setProgressVisible(true)
    }

    protected override fun onDestroy() {
        super.onDestroy()
        try {
            // Cleared before the call, so a callback stored by a launch from onComplete stays.
            val completed = callBack
            callBack = null
            completed?.onComplete()
            // onComplete has already run on this destroy, whatever the page's outcome. The WebView
            // is then detached from webLayout, stopped and has script turned off before destroy,
            // and the field is nulled so that later ?. calls do nothing.
            findViewById<RelativeLayout>(R.id.webLayout).removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            //释放资源
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("PaySchemeWebActivity", "onRestart")
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows creation and only resumes the WebView. Any later resume, such
        // as coming back from an app that handleUrl opened, is handled as a back press.
        if (firstResume) {
            firstResume = false
            webView?.onResume()
        } else {
            onBackPressed()
        }
    }

    interface CallBack {
        fun onComplete()
    }

    private fun handleUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            if (url!!.startsWith("cytavel://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    }
                } catch (ex: Exception) {
                    return false
                }
                return true
            }

            // 跳到拨打电话页面
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                val uri = Uri.parse(url)
                val it = Intent(Intent.ACTION_DIAL, uri)
                try {
                    startActivity(it)
                } catch (ex: Exception) {
                }
                return true
            }

            // 跳到微信
            if (url.startsWith("weixin://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } catch (ex: Exception) {
                }
                return true
            }

            // 跳到支付宝
            if (url.startsWith("alipays://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } catch (ex: Exception) {
                }
                return true
            }

            // 跳到高德地图
            if (url.startsWith("androidamap://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } catch (ex: Exception) {
                }
                return true
            }

            // redirect to market
            val ok = handleExternalUrl(webView, url)
            return ok
        }
        return false
    }

    // 跳转协议，如市场等
    private fun handleExternalUrl(view: WebView?, url: String?): Boolean {
        // http and https give false before any lookup. Other schemes are launched only if
        // queryIntentActivities finds a default-category match. A null view skips the lookup and
        // gives false, and any exception also ends in false.
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            val packageManager = view?.context?.packageManager
            val list = packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return if (list != null && list.size > 0) {
                view?.context?.startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 供网页JS调用的接口对象
     */
    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun getPayStatusById(state: String?) {
        }
    }

}
