package com.cytavel.bundlelibrary.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.carkey.hybrid.control.HybridControl
import com.carkey.hybrid.host.HybridActivityHost

/**
 * A web page in a WebView: the url comes in the arguments ("url"), the page reaches the app's
 * registered JS services as window.AppFunctions, and back goes back in the page's history first.
 */
open class WebFragment : Fragment() {

    lateinit var webView: WebView
        private set
    private var hybridControl: HybridControl? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = WebView(inflater.context)
        return webView
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebSettings()
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        val activity = requireActivity()
        hybridControl = HybridControl(activity, HybridActivityHost(activity), webView, null).also {
            webView.addJavascriptInterface(it, JS_OBJECT)
        }
        processBundle(arguments)
    }

    /** The page's default settings: JavaScript and DOM storage on, content fitted to the width. */
    @SuppressLint("SetJavaScriptEnabled")
    open fun initWebSettings() {
        webView.settings.also {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
    }

    /** Loads the url the bundle names, if any. */
    fun processBundle(bundle: Bundle?) {
        val url = bundle?.getString(EXTRA_URL)
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    /** True when back was used to go back in the page's history. */
    fun handleOnBack(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        hybridControl?.onDestroy()
        webView.destroy()
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val JS_OBJECT = "AppFunctions"
    }
}
