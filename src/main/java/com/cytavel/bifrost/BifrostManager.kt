/*
 * Wires the H5 container to the app's hybrid services and routes pages' plugin calls. init must
 * run before pages open. It installs the app provider, registers the bridge services, and sets a
 * navigator that turns hybrid navigation into H5Activity launches. It also sets a page listener
 * that attaches one BifrostWebViewDelegate per activity, kept in delegates. That listener sends
 * each JS API call to callPlugin, which looks the name up first in the bridge manager's map and
 * then in TINY_APIS.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.H5Activity
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.control.HybridControl
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.jsbridge.hybrid.HybridContextService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostLocationAPI
import com.cytavel.bifrost.jsbridge.tinyapi.BiFrostShareAPI
import com.cytavel.bifrost.manager.BifrostAppProvider
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import java.util.WeakHashMap

/**
 * The H5 container of the app: opens urls and offline H5 apps, gives each page the JS bridge
 * services (window.AppFunctions) and answers the pages' plugin calls (getLocation,
 * shareTinyAppMsg and the @BifrostService plugins).
 */
class BifrostManager private constructor() {

    /**
     * Weak keys let an activity that is gone be collected even if its entry is never removed.
     */
    private val delegates = WeakHashMap<Activity, BifrostWebViewDelegate>()

    /** Sets the container up; the App calls this at start. */
    fun init(context: Context) {
        H5Utils.setProvider(H5AppProvider::class.java.name, BifrostAppProvider(context.applicationContext))
        HybridControl.registerService(HybridContextService::class.java)
        // Each optional service is loaded by name. A class absent from the build raises
        // ClassNotFoundException and is skipped, while the remaining names still register.
        OTHER_SERVICES.forEach { name ->
            try {
                @Suppress("UNCHECKED_CAST")
                HybridControl.registerService(Class.forName(name) as Class<out BaseHybridService>)
            } catch (e: ClassNotFoundException) {
                // that module is not in this build
            }
        }
        // callPlugin reads this manager's service map, so init must have run before any page calls
        // a plugin.
        BifrostBridgeManager.instance.init()
        HybridControl.setNavigator(object : HybridControl.Navigator {
            // Hybrid navigation passes no request code or callback, so start takes its plain
            // startActivity path.
            override fun startH5App(activity: Activity, appId: String, params: Bundle?) {
                startHelloH5App(activity, appId, params, null, null)
            }

            override fun startH5Url(activity: Activity, url: String, params: Bundle?) {
                startHelloH5Url(activity, url, params, null, null)
            }
        })
        H5Activity.setPageListener(object : H5Activity.PageListener {
            override fun onPageCreated(activity: Activity, page: H5Page) {
                val delegate = BifrostWebViewDelegate(page)
                delegate.registerJSBridge(activity)
                delegates[activity] = delegate
            }

            override fun onPageDestroyed(activity: Activity, page: H5Page) {
                // remove returns the delegate so it can be torn down. An activity with no entry
                // gives null, and nothing runs.
                delegates.remove(activity)?.onDestory()
            }

            override fun onActivityResult(activity: Activity, page: H5Page, requestCode: Int, resultCode: Int, data: Intent?) {
            }

            override fun onJsApi(
                activity: Activity, page: H5Page, api: String, params: String?, callback: H5Activity.JsApiCallback
            ): Boolean {
                // Null or empty params become an empty object, so plugins always receive a
                // JSONObject.
                val json = if (params.isNullOrEmpty()) JSONObject() else JSON.parseObject(params)
                // The app id comes from the hosting activity's intent and is null for a plain url
                // page. A false return tells the container that no plugin took the call.
                return callPlugin(activity, activity.intent.getStringExtra(H5Activity.EXTRA_APP_ID), api, json) {
                    callback.reply(it.toJSONString())
                }
            }
        })
    }

    /**
     * Runs the plugin of this name for a page; false when there is none.
     */
    fun callPlugin(activity: Activity, appId: String?, name: String, params: JSONObject, callback: (JSONObject) -> Unit): Boolean {
        // A plugin in the bridge manager's map wins over a TINY_APIS entry with the same name.
        // When neither has the name, it returns false before creating any instance.
        val pluginClass: Class<out BaseBiFrostPlugin> =
            BifrostBridgeManager.instance.getBifrostBridgeServiceMap()[name] ?: TINY_APIS[name] ?: return false
        // Each call creates a new instance, so plugins need a no-argument constructor.
        // onInitialized, doAction and onFinalized run in that order on the calling thread, so
        // onFinalized follows doAction's return, not its callback.
        val plugin = pluginClass.getDeclaredConstructor().newInstance()
        plugin.onInitialized()
        plugin.doAction(activity, appId, params, callback, tinyAppDelegate(activity))
        plugin.onFinalized()
        return true
    }

    /**
     * Plugins get only the calling activity through this delegate; pageContext is null.
     */
    private fun tinyAppDelegate(activity: Activity) = object : IBifrostTinyAppDelegate {
        override val tinyPage = object : IBifrostTinyAppDelegate.TinyPage {
            override val pageContext: IBifrostTinyAppDelegate.PageContext? = null
            override val render = object : IBifrostTinyAppDelegate.Render {
                override val activity = activity
            }
        }
    }

    fun startHelloH5Url(context: Context, url: String) {
        startHelloH5Url(context, url, null, null, null)
    }

    fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        val intent = Intent(context, H5Activity::class.java)
            .putExtra(H5Activity.EXTRA_URL, url)
            .putExtra(H5Activity.EXTRA_PARAMS, params)
        start(context, intent, requestCode, callback)
    }

    /** Opens the installed offline app; its page is the bundle's "url" (or its entry). */
    fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        // The page url is the params bundle's "url" string, and the extra is null when the bundle
        // or key is missing.
        val intent = Intent(context, H5Activity::class.java)
            .putExtra(H5Activity.EXTRA_APP_ID, appId)
            .putExtra(H5Activity.EXTRA_URL, params?.getString("url"))
            .putExtra(H5Activity.EXTRA_PARAMS, params)
        start(context, intent, requestCode, callback)
    }

    private fun start(context: Context, intent: Intent, requestCode: Int?, callback: ActivityResultCallback?) {
        when {
            // There are three paths. A callback with a ComponentActivity uses a one-off result
            // launcher. A request code with an Activity uses startActivityForResult. Otherwise it
            // is a plain start, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
            // as Android requires for starts from a non-activity context.
            callback != null && context is ComponentActivity -> {
                // Declared before registering so the result lambda can unregister the launcher it
                // belongs to.
                var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
                // The nanoTime suffix gives each launch its own registry key.
                launcher = context.activityResultRegistry.register(
                    "bifrost#" + System.nanoTime(), ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    launcher?.unregister()
                    // A missing request code is reported as 0. For example, requestCode null with
                    // result RESULT_OK calls onActivityResult(0, RESULT_OK, data).
                    callback.onActivityResult(requestCode ?: 0, result.resultCode, result.data)
                }
                launcher.launch(intent)
            }
            // A callback given with a context that is not a ComponentActivity is not invoked. The
            // request code alone then decides between this branch and the plain start.
            requestCode != null && context is Activity -> context.startActivityForResult(intent, requestCode)
            else -> {
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Created with the companion object; getInstance always returns this same object.
         */
        private val INSTANCE = BifrostManager()

        /** The plugins pages call by their API name. */
        private val TINY_APIS: Map<String, Class<out BaseBiFrostPlugin>> = mapOf(
            BiFrostLocationAPI.LOCATION_API_KEY to BiFrostLocationAPI::class.java,
            BiFrostShareAPI.SHARE_API_KEY to BiFrostShareAPI::class.java
        )

        /** Bridge services registered by name: those of other modules join when they are in the build. */
        private val OTHER_SERVICES = listOf(
            "com.cytavel.bifrost.jsbridge.hybrid.HybridThirdServiceV2",
            "com.cytavel.bundlelibrary.web.hybrid.service.HybirdAllPayService",
            "com.pet.business.hybrid.HybridPetService"
        )

        @JvmStatic
        fun getInstance(): BifrostManager = INSTANCE
    }
}
