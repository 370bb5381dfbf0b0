package com.cytavel.bifrost

import android.content.Context
import android.os.Bundle
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.services.ActivityResultCallback

/**
 * Where a web page host asks whether a url opens in the H5 container instead.
 */
object BifrostUrlInterceptor {
    /**
     * Opens the url in the container when an experiment sends it there: from its offline package
     * if one is configured, else online. False when the url stays with the caller.
     */
    @JvmStatic
    fun interceptUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean {
        if (BifrostOfflineInterceptManager.interceptUrl(context, url, requestCode, callback, params)) {
            return true
        }
        if (BifrostOnlineInterceptManager.interceptUrl(context, url)) {
            BifrostManager.getInstance().startHelloH5Url(context, url, params, requestCode, callback)
            return true
        }
        return false
    }

}
