/*
 * Base for alerts built by the WuKong loader: a subclass constructor calls loadAlert with a URL
 * and data map, and show later uses setCallbackAndNotify to act once the load outcome is known.
 * The load listener records the first successful IWKInsert or a failure flag, and invokes any
 * pending callback. Actions sent from the loaded content go to the attached IPetAlertCallback
 * first, then to handleAction. Dismiss and showing events reach the same callback as
 * wukong.dismiss and wukong.showing.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.util.Log
import android.view.Gravity
import com.hello.pet.support.alert.IPetAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.publicbundle.logger.Logger

abstract class AbstractWuKongAlert : IPetAlert, IWKInsertDialogListener {
    protected var insert: IWKInsert? = null
    protected var callback: ((Boolean) -> Unit)? = null
    protected var alertCallback: IPetAlertCallback? = null
    private var loadFailed: Boolean = false

    protected open fun getGravity() : Int {
        return Gravity.BOTTOM
    }

    protected open fun isCancelable() : Boolean {
        return true
    }

    /**
     * key is the URL from PetAlertPreload.getPreloadUrl; if preloading has not stored it yet, or
     * the activity is gone, nothing loads and a later show never gets its callback.
     */
    protected open fun loadAlert(activity: Activity?, key: String?, data: Map<String, Any?>) {
        if (activity == null || activity.isDestroyed) {
            return
        }

        if (key == null || key.isNullOrEmpty()) {
            return
        }

        val loader = WKLoaderCenter.a.a(activity, object : IWKInsertLoaderListener {
            override fun a(message: IWKInsert) {
                Logger.b("alert", "onLoadSuccess - ${message}")
                // 只保留第一次加载成功的弹窗
                if (insert == null) {
                    insert = message
                    insert?.a(this@AbstractWuKongAlert)
                    callback?.invoke(true)
                }
            }

            override fun a(code: Int, message: String?) {
                // If a() has not been called yet, the failure is reported when the callback is set.
                loadFailed = true
                callback?.invoke(false)
            }

            override fun a() {
            }
        })

        // Gravity and cancelability come from the overridable hooks, so PetChatShareAlert changes
        // placement just by overriding getGravity.
        val param = WKLoaderParam.Builder()
            .b(getGravity())
            .b(key)
            .b(data)
            .b(isCancelable())
            .b(object : IOnCubeCallNativeListener {
            override fun a(params: Map<String, Any>) {
                val action = params.get("action")
                Log.d("alert", "onCallNative, action = ${action}, ${alertCallback}, ${params}")
                action?.let {
                    if (it is String) {
                        // A true result means the attached callback consumed the action and the
                        // default handling is skipped; false or no callback falls through.
                        if (alertCallback?.handleAction(it, params) == true) {
                            return
                        }

                        handleAction(it, params)
                    }
                }
            }
        })
            .j()
        loader.a(param)
    }


    protected fun handleAction(action: String, params: Any?) {
        when(action) {
            // Only feed.cancel has a default, calling insert?.c(); other actions are ignored here.
            PetFeedAlert.feedCancel ->{
                insert?.c()
            }
        }
    }


    fun attachCallback(c: IPetAlertCallback?) {
        this.alertCallback = c
    }

    /**
     * Covers both orders: if the load already succeeded or failed, the callback fires at once;
     * otherwise it fires from the load listener.
     */
    protected fun setCallbackAndNotify(callback: (Boolean) -> Unit) {
        this.callback = callback
        if (insert != null) {
            callback?.invoke(true)
        } else if (loadFailed) {
            callback.invoke(false)
        }
    }

    override fun a(dismissed: Boolean) {
        alertCallback?.handleAction("wukong.dismiss", null)
    }

    override fun c(): Boolean {
        return true
    }

    override fun i() {
        alertCallback?.handleAction("wukong.showing", null)
    }
}
