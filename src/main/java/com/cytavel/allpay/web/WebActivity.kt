/*
 * Hosts a payment page in a WebView. The URL, title, params and an optional header arrive as
 * intent extras, and the cookie from CmbcCache is copied in before the first load. Page events
 * come back through clientListener. When a URL ending in PAY_CONFIRM_PATH finishes loading,
 * injected JavaScript passes the page's body text to InJavaScriptLocalObj, which broadcasts the
 * pay result locally and closes the screen; pressing back broadcasts a cancellation instead. When
 * the page asks for a file, its callback is stored in fileCallback or filePathCallback, a camera
 * or picker activity is started, and the callback is answered in onActivityResult or on error.
 */
package com.cytavel.allpay.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hello.pet.R
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.allpay.utils.SystemMediaUtils
import com.cytavel.allpay.utils.VersionUtils
import com.cytavel.allpay.web.client.MyWebClient
import com.cytavel.allpay.web.client.MyWebViewClient

import java.io.File

import kotlin.jvm.JvmStatic

class WebActivity : AllPayBaseActivity() {

    private val bankCode = "cmbc"

    override fun getLayoutId(): Int = R.layout.activity_web


    /**
     * Built in code rather than inflated, and set to null in onDestroy, which is why every later
     * access goes through ?.
     */
    private var webView: WebView? = null

    private var webClient: MyWebClient? = null

    /**
     * Filled from intent extras in initViews; params and the header pair are also handed to
     * MyWebViewClient.
     */
    private var url: String? = null
    private var params: String? = null
    private var headerKey: String? = null
    private var headerValue: String? = null

    /**
     * Marked volatile because it is set on the main thread in onPageLoaded and read in
     * getPayStatusById, which the WebView calls on its own thread. Until it is true, status calls
     * from the page are ignored.
     */
    @Volatile
    private var payConfirmLoaded = false

    @SuppressLint("JavascriptInterface")
    override fun initViews() {
        super.initViews()

        if (intent != null) {
            this.url = intent.getStringExtra(URL)
            val title = intent.getStringExtra(TITLE)
            if (title != null) {
                findViewById<TextView>(R.id.tvTitle).text = title
            }
            this.params = intent.getStringExtra(PARAMS)
            this.headerKey = intent.getStringExtra(HEADER_KEY)
            this.headerValue = intent.getStringExtra(HEADER_VALUE)
        }
        initWebView(params, headerKey, headerValue)
        initWebSetting()
        addJsBridge()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        syncCookie(this, url)
        // The header is sent only when both key and value are non-empty; otherwise the URL is
        // loaded plainly. That check is why headerValue!! below cannot be null.
        if (TextUtils.isEmpty(headerKey) || TextUtils.isEmpty(headerValue)) {
            webView?.loadUrl(url)
        } else {
            headerKey?.let {
                webView?.loadUrl(url, HashMap<String, String>().apply {
                    put(it, headerValue!!)
                })
            }
        }
    }

    private fun initWebView(params: String?, headerKey: String?, headerValue: String?) {
        webClient = MyWebClient(findViewById(R.id.progressView), DeviceUtils.getScreenWidth(this@WebActivity))
        setProgressEnabled()
        webView = WebView(this)
        webView?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)

        // Attached to webLayout, which onDestroy clears before the view is destroyed.
        findViewById<RelativeLayout>(R.id.webLayout).addView(webView)
        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = webClient

        val client = MyWebViewClient()
        client.setPostRequest(clientListener, params, headerKey, headerValue)
        webView?.webViewClient = client

        webClient?.setTitleListener(object : MyWebClient.OnReceivedTitleListener {
            override fun onReceivedTitle(title: String) {
                setTitleText(title)
            }
        })
        // Both choosers store whichever callback the page supplied and then launch capture. The
        // stored callback is answered later, in the capture error handler or in onActivityResult.
        webClient?.setImageChooserListener(object : MyWebClient.OnImageChooserListener {
            override fun onOpenImageChooser(uploadMsg: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?) {
                fileCallback = uploadMsg
                this@WebActivity.filePathCallback = filePathCallback
                startImageCapture()
            }

            override fun onOpenVideoChooser(uploadMsg: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?) {
                fileCallback = uploadMsg
                this@WebActivity.filePathCallback = filePathCallback
                startVideoCapture()
            }
        })
    }

    /**
     * A null or empty page title leaves the current text, such as the title from the intent, in
     * place.
     */
    private fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
    }

    private fun syncCookie(activity: Context, url: String?) {
        // Does nothing when no cookie is cached, so any cookies already in the store are left
        // alone.
        if (TextUtils.isEmpty(CmbcCache.getCookie())) {
            return
        }
        CookieSyncManager.createInstance(activity)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Session cookies are removed before the cached cookie is set for this URL. sync() then
        // writes the store out.
        cookieManager.removeSessionCookie()
        cookieManager.setCookie(url, CmbcCache.getCookie())
        CookieSyncManager.getInstance().sync()
    }

    private var fileCallback: ValueCallback<Uri>? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Output locations handed back by SystemMediaUtils. handleActivityResult uses them when a
     * successful camera result comes back with no intent.
     */
    private var imageUri: Uri? = null
    private var videoUri: Uri? = null

    private fun startImageCapture() {
        SystemMediaUtils.startMedia(this@WebActivity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK,
                object : SystemMediaUtils.StartMediaCallback {
                    // Answers the pending callback with null so the page's chooser is not left
                    // waiting. Only one callback is answered, and filePathCallback is preferred.
                    override fun onError(code: Int, msg: String) {
                        if (filePathCallback != null) {
                            filePathCallback!!.onReceiveValue(null)
                            filePathCallback = null
                        } else if (fileCallback != null) {
                            fileCallback!!.onReceiveValue(null)
                            fileCallback = null
                        }
                    }

                    override fun onMediaReady(intent: Intent, uri: Uri, file: File) {
                        this@WebActivity.imageUri = uri
                        // The request code tells onActivityResult to treat this as an image
                        // result.
                        this@WebActivity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                    }
                })
    }

    private fun startVideoCapture() {
        SystemMediaUtils.startMedia(this@WebActivity, SystemMediaUtils.StartMediaType.VIDEO_CAMERA,
                object : SystemMediaUtils.StartMediaCallback {
                    // Same handling as the image error path: the pending callback gets null and is
                    // cleared.
                    override fun onError(code: Int, msg: String) {
                        if (filePathCallback != null) {
                            filePathCallback!!.onReceiveValue(null)
                            filePathCallback = null
                        } else if (fileCallback != null) {
                            fileCallback!!.onReceiveValue(null)
                            fileCallback = null
                        }
                    }

                    override fun onMediaReady(intent: Intent, uri: Uri, file: File) {
                        this@WebActivity.videoUri = uri
                        this@WebActivity.startActivityForResult(intent, REQUEST_VIDEO_CAPTURE)
                    }
                })
    }

    private fun addJsBridge() {
        // Publishes the bridge as window.AppFunctions, the name the script injected in
        // onPageLoaded calls.
        webView?.addJavascriptInterface(InJavaScriptLocalObj(), "AppFunctions")
    }

    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun getPayStatusById(payStatus: String?) {
            if (!payConfirmLoaded) {
                return
            }
            val payBroadcast = Intent("action_pay_status")
            val success = SUCCESS_STATUS == payStatus
            payBroadcast.putExtra("extra_pay_status", success)
            if (!success) {
                payBroadcast.putExtra("extra_pay_code", -1001)
                payBroadcast.putExtra("extra_pay_msg", "民生银行支付失败")
            }
            LocalBroadcastManager.getInstance(this@WebActivity).sendBroadcast(payBroadcast)
            finish()
        }
    }

    private fun initWebSetting() {
        // The base settings are applied first; the storage, cache and file-access settings below
        // are added on top.
        applyWebSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上禁止混合内容加载
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webView?.settings?.domStorageEnabled = true
        //设置 Application Caches 最大容量
        webView?.settings?.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        //设置Application Caches 缓存目录
        val cacheDirPath = cacheDir
        if (cacheDirPath != null) {
            webView?.settings?.setAppCachePath(cacheDirPath.absolutePath)
        }
        //设置允许访问文件数据
        webView?.settings?.allowFileAccess = true
        // Pages loaded from file URLs may not read other files or content from other origins.
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.setAppCacheEnabled(true)
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            // Also accepts third-party cookies for this WebView.
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun applyWebSettings() {
        val userAgent = webView?.settings?.userAgentString
        webView?.settings?.loadWithOverviewMode = true
        webView?.settings?.useWideViewPort = true

        webView?.settings?.setSupportZoom(true)
        webView?.settings?.builtInZoomControls = false
        webView?.settings?.builtInZoomControls = true
        webView?.settings?.displayZoomControls = false
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.setNeedInitialFocus(false)
        // Never serves pages from the HTTP cache; every load goes to the network.
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE

        // 设置不保存密码
        webView?.settings?.savePassword = false

        // Example: a user agent "UA" with version name "3.4.0" becomes "UA; app=easybike;
        // version=3.4.0".
        webView?.settings?.userAgentString = userAgent + getUserAgentSuffix(this)
    }

    private fun getAppVersion(activity: Context): String? {
        // Strips build-flavor markers, so "3.4.0_uat" becomes "3.4.0". A null version stays null,
        // and StringBuilder then appends the text "null" to the suffix.
        var version: String? = VersionUtils.getVersionName(activity)
        if (version != null) {
            version = version.replace("_dev", "")
            version = version.replace("_uat", "")
            version = version.replace("_vuat", "")
            version = version.replace("_fat", "")
        }
        return version
    }

    private fun getUserAgentSuffix(activity: Context): String {
        val sb = StringBuilder()
        val appName = "easybike"
        sb.append("; app=").append(appName).append("; version=").append(getAppVersion(activity))
        return sb.toString()
    }

    private fun setProgressEnabled() {
        webClient?.setProgressVisible(true)
    }

    companion object {
        const val URL = "url"
        const val TITLE = "title"
        const val PARAMS = "params"
        const val HEADER_KEY = "headerKey"
        const val HEADER_VALUE = "headerValue"
        /**
         * Includes a trailing newline and is compared exactly against the body's innerText.
         */
        const val SUCCESS_STATUS = "success\n"
        const val PAY_CONFIRM_PATH = "/app/cmbc/payConfirm"

        /**
         * These two codes let onActivityResult tell image results from video results and ignore
         * all other requests.
         */
        const val REQUEST_IMAGE_CAPTURE = 10000
        const val REQUEST_VIDEO_CAPTURE = 10002

        @JvmStatic
        fun start(context: Context?, url: String, title: String?, params: String?, headerKey: String?, headerValue: String?) {
            val webIntent = Intent(context, WebActivity::class.java)
            webIntent.putExtra(URL, url)
            webIntent.putExtra(TITLE, title)
            webIntent.putExtra(PARAMS, params)
            webIntent.putExtra(HEADER_KEY, headerKey)
            webIntent.putExtra(HEADER_VALUE, headerValue)
            context?.startActivity(webIntent)
        }
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Stays null unless the result is RESULT_OK. A null answer tells the WebView that nothing
        // was chosen.
        var results: Array<Uri>? = null

        //Only a successful result carries files
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) { //Checking for selection from multiple files or single.
                val dataString = intent.dataString
                val clipData = intent.clipData
                // clipData carries multiple picks, but a non-null dataString replaces it. With
                // three clip items and a data URI, only the single data URI is returned.
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
                }
                if (dataString != null)
                    results = arrayOf(Uri.parse(dataString))
            } else {
                // With no intent, the result is taken to be a camera capture written to the URI
                // stored when capture started. The request code picks the video URI or the image
                // URI.
                if (requestCode == REQUEST_VIDEO_CAPTURE) {
                    results = if (videoUri == null) null else arrayOf(videoUri!!)
                } else {
                    results = if (imageUri == null) null else arrayOf(imageUri!!)
                }
            }
        }
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(results)
            // Cleared after answering so the callback is answered only once.
            filePathCallback = null
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early if no callback is pending.
        if (requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_VIDEO_CAPTURE) {
            if (fileCallback == null && filePathCallback == null) {
                return
            }
            var result: Uri? = null
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            // The array callback is preferred. The single-URI callback gets only data.data and
            // does not fall back to the stored camera URI.
            if (filePathCallback != null) {
                handleActivityResult(requestCode, resultCode, data)
            } else if (fileCallback != null) {
                fileCallback!!.onReceiveValue(result)
                fileCallback = null
            }
        }
    }

    override fun onBackPressed() {
        // Sends code -1003 with a cancel message before closing. The ivBack button also goes
        // through here.
        val payBroadcast = Intent("action_pay_status")
        payBroadcast.putExtra("extra_pay_status", false)
        payBroadcast.putExtra("extra_pay_code", -1003)
        payBroadcast.putExtra("extra_pay_msg", "已取消支付")
        LocalBroadcastManager.getInstance(this).sendBroadcast(payBroadcast)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Steps run in order: detach the view, stop loading, turn off JavaScript, clear
            // history, destroy. Any exception is printed and not rethrown.
            findViewById<RelativeLayout>(R.id.webLayout).removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            // From here on, every webView?. call does nothing.
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwards the activity lifecycle so the WebView pauses and resumes with the screen.
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * Download links from the page are handed to openDownload.
     */
    private val downloadListener = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        //下载
        openDownload(url, userAgent, contentDisposition, mimetype, contentLength)
    }

    private fun openDownload(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
        // Hands the URL to any app that handles ACTION_VIEW. A failure, such as no app handling
        // it, is printed and the page stays open.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val clientListener = object : MyWebViewClient.WebClientListener {
        override fun onPageChanged(view: WebView?, url: String?) {}

        override fun shouldOverrideUrl(url: String?): Boolean {
            return false
        }

        // A successful load hides any error view left by onReceivedError2.
        override fun onPageLoaded(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.errorLltView).visibility = View.GONE
            // Matches only when the URL ends with the path, so ".../payConfirm?x=1" is not treated
            // as the confirm page.
            if (url != null && url.endsWith(PAY_CONFIRM_PATH) && view != null) {
                // 读取支付结果页正文并回传给原生
                payConfirmLoaded = true
                view.loadUrl("javascript:window.AppFunctions.getPayStatusById(document.getElementsByTagName(\"body\")[0].innerText);")
            }
        }

        // On a load error, loading stops, the view steps back if it has history, and the error
        // view is shown instead.
        override fun onReceivedError2() {
            if (webView == null) {
                return
            }
            webView?.stopLoading()
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.errorLltView).visibility = View.VISIBLE
            // Touching the error view hides it, reapplies the settings and reloads. Returning
            // false leaves the touch unconsumed.
            findViewById<LinearLayout>(R.id.errorLltView).setOnTouchListener { _, _ ->
                findViewById<LinearLayout>(R.id.errorLltView).visibility = View.GONE
                applyWebSettings()
                webView?.reload()
                false
            }
        }

        override fun onUrlNavigated(url: String?) {

        }
    }


}
