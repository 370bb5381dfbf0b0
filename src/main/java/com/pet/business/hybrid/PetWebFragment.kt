/*
 * Lets a web fragment override the browser user agent. onCreate reads the agent string from the
 * arguments. When that string is non-empty, initWebSettings replaces the base settings with a
 * zoomable, wide-viewport, JavaScript-enabled setup that uses the agent. When it is empty, the
 * base class settings apply unchanged.
 */
package com.pet.business.hybrid

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import com.cytavel.bundlelibrary.web.WebFragment

class PetWebFragment : WebFragment() {

    companion object {
        /**
         * The bundle is used as the fragment's arguments exactly as passed, and it may be null.
         */
        fun newInstance(bundle: Bundle?): PetWebFragment {
            val fragment = PetWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun prepareWeb() {
    }

    private var userAgent: String = ""

    override fun initWebSettings() {
        // This check uses whatever userAgent holds when the base class calls this method. A
        // missing argument leaves "", which keeps the default settings.
        if (TextUtils.isEmpty(userAgent)) {
            super.initWebSettings()
            return
        }
        webView.settings.also {
            it.loadWithOverviewMode = true
            it.useWideViewPort = true
            it.setSupportZoom(true)
            it.builtInZoomControls = true
            it.displayZoomControls = false
            it.javaScriptEnabled = true
            it.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            it.javaScriptCanOpenWindowsAutomatically = true

            it.setNeedInitialFocus(false)
            it.savePassword = false
            it.userAgentString = userAgent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userAgent = arguments?.getString(PetWebActivity.EXTRA_USER_AGENT) ?: ""
    }
}
