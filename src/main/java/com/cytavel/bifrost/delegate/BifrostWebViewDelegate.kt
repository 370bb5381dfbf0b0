/*
 * Wraps an H5Page so callers can navigate, reload, load URLs and get the content view through
 * IBifrostWebViewDelegate. The navigation calls do nothing when the page has no web view.
 * registerJSBridge must run with a non-null activity before onDestory has anything to release.
 */
package com.cytavel.bifrost.delegate

import android.app.Activity
import android.view.View

import com.alipay.mobile.h5container.api.H5Page
import com.carkey.hybrid.control.HybridControl
import com.carkey.hybrid.host.HybridActivityHost
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

/**
 * 封装h5Page
 */
class BifrostWebViewDelegate(h5Page: H5Page) :
  IBifrostWebViewDelegate {
  var h5Page: H5Page = h5Page
  /**
   * Null until registerJSBridge gets an activity, and onDestory does nothing while it stays null.
   */
  private var hybridControl: HybridControl? = null
  override fun onDestory() {
    hybridControl?.onDestroy()
  }

  override fun goBack() {
    h5Page.webView?.goBack()
  }

  override fun reload() {
    h5Page.webView?.reload()
  }

  override fun canGoBack(): Boolean {
    // Reports false when the page has no web view yet.
    return if (h5Page.webView == null) false else h5Page.webView.canGoBack()
  }

  /**
   * 加载URL
   */
  override fun loadUrl(url: String) {
    h5Page.webView?.let { it.loadUrl(url) }
  }

  /**
   * 注册H5JSBridge
   */
  fun registerJSBridge(activity: Activity?) {
    // With no activity no bridge is built, and hybridControl keeps its earlier value.
    if (activity == null) return
    hybridControl = HybridControl(activity, HybridActivityHost(activity), h5Page.webView, h5Page)
    // Page scripts reach hybridControl through the global object AppFunctions.
    h5Page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
  }

  override fun getContentView(): View? {
    return h5Page.contentView;
  }
}
