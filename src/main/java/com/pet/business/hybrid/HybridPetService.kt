/*
 * Exposes native functions to web pages under the hybrid service name "business/pet". Each method
 * marked @HybridMethod receives a JsCallProto: its model string carries the call's arguments, and
 * its callbackId is used to answer through jsCallbackHandler. The methods close or redirect the
 * hosting activity, open URLs, read and write key-value storage, log out, report analytics events
 * and post events to native listeners. Photo and scan results arrive later, and onActivityResult
 * routes them back to the page by callback id. Several methods wrap their work in try/catch, so a
 * bad payload is only logged and no callback is sent.
 */
package com.pet.business.hybrid

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cheyaoshi.cknetworking.utils.JsonUtils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.bundlelibrary.web.hybrid.model.EventLogModel
import com.cytavel.bundlelibrary.web.util.WebBitmapUtils
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.utils.UserUtils
import com.pet.business.hybrid.model.DriverHybridSpParam
import com.pet.business.hybrid.model.HomeRouterParams
import com.pet.business.hybrid.model.OpenUrlParam
import com.pet.business.utils.DriverAuthSpUtils
import com.pet.business.utils.SystemNoticeHelperOld
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@HybridService(name = "business/pet")
class HybridPetService : BaseHybridService() {

    /**
     * Request codes that onActivityResult matches, and the extra keys it reads the callback id and
     * scan text from.
     */
    companion object {
        const val serviceTag = "HybridHitchService"
        const val REQUEST_CAPTURE_PHOTO = 1001
        const val REQUEST_PICK_PHOTO = 1002
        const val REQUEST_SCAN_CODE = 1003
        const val REQUEST_PHOTO_RESULT = 1004
        const val REQUEST_PARSE_OCR = 1005
        const val EXTRA_SCAN_CODE_RESULT = "key_scan_code_result"
        const val EXTRA_CALLBACK_ID = "key_callback_id"
        const val EXTRA_PARSE_OCR_PARAM = "key_parse_ocr_param"
        const val COMMON_ADDRESS_START_KEY = "expressCommonAddressStart"
        const val COMMON_ADDRESS_END_KEY = "expressCommonAddressEnd"

    }


    private var pendingCall: JsCallProto? = null
    /**
     * When set, this receives every activity result before this service's own request codes are
     * checked; while it is null, that forwarding is skipped.
     */
    private var easyCapture: EasyCaptureOrPick? = null


    /**
     * Decodes the image file and replies with photoStr, width, height, photoPath and isAlbum. For
     * example, a 1080x1920 file answers with width 1080 and height 1920. An empty path returns at
     * once without any callback.
     */
    private fun sendPhotoResult(path: String?, isAlbum: Int? = null, callbackId: String) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        try {
            val bitmap = BitmapFactory.decodeFile(path)
            val photoStr = WebBitmapUtils.bitmapToString(bitmap)
            // The reply is sent only when both decoding and string encoding succeeded; otherwise
            // the page gets no answer for this callback id.
            if (bitmap != null && photoStr != null) {
                val jsonObject = JSONObject()
                jsonObject.put("photoStr", photoStr)
                jsonObject.put("width", bitmap.width)
                jsonObject.put("height", bitmap.height)
                jsonObject.put("photoPath", path)
                jsonObject.put("isAlbum", isAlbum)
                jsCallbackHandler.callbackOk(jsonObject, callbackId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 监听H5回调的城市是否修改
     */
    @HybridMethod
    fun auditCityChanged(jsCallProto: JsCallProto) {
        // Hands the page's raw model string back as the "model" extra with RESULT_OK. No callback
        // is sent to the page.
        try {
            val intent = Intent()
            intent.putExtra("model", jsCallProto.model)
            webView.setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @HybridMethod
    fun closeWebView(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "closeWebView")
        try {
            // Delegates to jumpToHomeByvehicle, which finishes the hosting activity, so both
            // bridge names close the page the same way.
            jumpToHomeByvehicle(jsCallProto)
        } catch (e: Exception) {
            Log.i("business/hitch", "closeWebView报错了")
        }
    }

    /**
     * 打开app下载页面
     */
    @HybridMethod
    fun downloadHelloTripAPP(jsCallProto: JsCallProto) {
        try {
            val model = jsCallProto.model
            val json = JSONObject(model)
            // getString throws when "url" is missing; the catch below then swallows it, and
            // nothing opens.
            val url = json.getString("url")
            val intent = Intent()
            // An implicit VIEW intent lets the system pick a handler for the URL. If no handler
            // exists, the exception lands in the catch.
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse(url)
            intent.data = content_url
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取渠道名
     */
    @HybridMethod
    fun getChannelName(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "getChannelName")
        try {
            // The channel name goes through JsonUtils.toJson, so the page receives it
            // JSON-encoded. A null callbackId is sent as "".
            jsCallbackHandler.callbackOk(JsonUtils.toJson(UserUtils.getChannelName(activity)),
                jsCallProto.callbackId ?: "")
        } catch (e: Exception) {
            Log.i("business/hitch", "getChannelName报错了")
        }
    }

    @HybridMethod
    fun getStorageValue(jsCallProto: JsCallProto) {
        // Answers with the same param object, with spValue filled from storage. For example, spKey
        // "a" with stored value "b" comes back with spValue "b".
        val result: DriverHybridSpParam? = JsonUtils.fromJson(jsCallProto.model, DriverHybridSpParam::class.java)
        // A failed parse or an empty key still gets a reply, carrying the parse result unchanged,
        // so the page's callback is never left waiting on these paths.
        if (result == null) {
            jsCallbackHandler.callbackOk(JsonUtils.toJson(result), jsCallProto.callbackId)
            return
        }
        if (TextUtils.isEmpty(result.spKey)) {
            jsCallbackHandler.callbackOk(JsonUtils.toJson(result), jsCallProto.callbackId)
            return
        }
        val stringValue = DriverAuthSpUtils.getSpHandle(activity)
            .getString(result.spKey)
        // A null from storage leaves spValue as the page sent it.
        if (stringValue != null) {
            result.spValue = stringValue
        }
        jsCallbackHandler.callbackOk(JsonUtils.toJson(result), jsCallProto.callbackId)
    }

    /**
     * 回到首页
     */
    @HybridMethod
    fun jumpToDriverHome(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "jumpToDriverHome")
        // Parsing happens outside the try. If parsing yields null, businessType is passed as a
        // null extra.
        val params = JsonUtils.fromJson(jsCallProto.model, HomeRouterParams::class.java)
        try {
            activity?.let {
                HelloRouter.build(it, "/app/home")
                    .putExtra("businessType", params?.businessType).start()
            }

        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToDriverHome报错了")
        }
    }

    @HybridMethod
    fun jumpToHomeByvehicle(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "jumpToHomeByvehicle")
        try {
            if (activity != null) {
                activity.finish()
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "jumpToHomeByvehicle报错了")
        }
    }

    /**
     * 退出登录
     */
    @HybridMethod
    fun kickLogout(jsCallProto: JsCallProto) {
        // Replies "false" when logout fails and "true" once it finishes. No reply is sent before
        // the command reports back.
        LogoutCommandImpl(activity, object : LogoutCommand.Callback {
            override fun isDestroy(): Boolean {
                return false
            }

            override fun onFailed(errCode: Int, msg: String) {
                jsCallbackHandler.callbackOk("false", jsCallProto.callbackId)
            }

            override fun onLogoutFinish() {
                // Cached unread messages are cleared before the broadcast and the reply, so
                // listeners and the page see the logged-out state.
                MessageReposity.clear()
                // LocalBroadcastManager delivers the logout action only to receivers in this
                // process.
                LocalBroadcastManager.getInstance(activity)
                    .sendBroadcast(Intent("com.cytavel.logout.action"))
                jsCallbackHandler.callbackOk("true", jsCallProto.callbackId)
            }

        }).execute()
    }

    /**
     * The base class and easyCapture see every result before the request codes are matched here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        easyCapture?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_SCAN_CODE -> {
                // A scan that was cancelled or failed produces no reply.
                if (resultCode != Activity.RESULT_OK) return
                var callbackId = ""
                data?.let {
                    callbackId = data.getStringExtra(EXTRA_CALLBACK_ID) ?: ""
                }
                var resultStr = ""
                if (data != null) {
                    data.getStringExtra(EXTRA_SCAN_CODE_RESULT)?.let {
                        resultStr = it
                    }
                }
                // Both the callback id and the scan text must be non-empty; otherwise the page is
                // not answered.
                if (callbackId.isNotEmpty() && resultStr.isNotEmpty()) {
                    jsCallbackHandler.callbackOk(resultStr, callbackId)
                }
            }
            REQUEST_PHOTO_RESULT -> {
                if (data == null) {
                    return
                }
                val photoPath: String? = data.getStringExtra("path")
                val callbackId: String? = data.getStringExtra("callbackId")
                // A missing isAlbum extra reads as 0.
                val isAlbum: Int? = data.getIntExtra("isAlbum", 0)
                // A photo result is forwarded only when it carries both a path and a callback id.
                if (!TextUtils.isEmpty(photoPath) && callbackId != null) {
                    sendPhotoResult(photoPath, isAlbum, callbackId)
                }
            }
        }
    }

    @HybridMethod
    fun openHitchWebview(jsCallProto: JsCallProto) {
        // Nothing opens when the model fails to parse, when url is null, or when no service is
        // returned.
        val params = JsonUtils.fromJson(jsCallProto.model, OpenUrlParam::class.java)
        params?.also {
            val url = params?.url
            url?.also {
                BiFrostServiceManager.getBiFrostService()?.startHelloH5Url(activity, url)
            }
        }
    }

    /**
     * 按需引导开启通知
     */
    @HybridMethod
    fun openNotificationIfNeed(jsCallProto: JsCallProto) {
        // Delegates to the notification helper; the page gets no callback.
        SystemNoticeHelperOld.openNotificationIfNeed(activity!!)
    }

    /**
     * 友盟埋点上报
     * sendEventLog
     */
    @HybridMethod
    fun sendEventLog(jsCallProto: JsCallProto) {
        Log.i("business/hitch", "sendEventLog")
        try {
            val eventLog = JsonUtils.fromJson(jsCallProto.model, EventLogModel::class.java)
            if (eventLog == null) {
                // Throwing here routes an unparseable payload into the same catch-and-log path as
                // other failures.
                throw RuntimeException()
            } else {
                val event = eventLog.event
                val attribute = eventLog.attribute
                // Without attributes, the event-only overload of the analytics agent is used;
                // otherwise the attributes go along with the event name.
                if (attribute == null) {
                    MobclickAgent.onEvent(activity, event)
                } else {
                    MobclickAgent.onEvent(activity, event, attribute)
                }
            }
        } catch (e: Exception) {
            Log.i("business/hitch", "sendEventLog报错了")
        }
    }

    /**
     * 发送EventBus事件到NATIVE
     */
    @HybridMethod
    fun sendEventToNative(jsCallProto: JsCallProto) {
        // The whole model string is used as the event name, and the event is posted on the default
        // EventBus for native subscribers. No reply is sent.
        val eventName = jsCallProto.model
        EventBus.getDefault()
            .post(CommonPostEvent(eventName))
    }

    @HybridMethod
    fun setStorageValue(jsCallProto: JsCallProto) {
        // Writes to the same storage handle that getStorageValue reads. A null key writes nothing.
        // A spValue that is not a String, such as a number, is stored as "". No callback is sent.
        val result: DriverHybridSpParam? = JsonUtils.fromJson(jsCallProto.model, DriverHybridSpParam::class.java)
        if (result != null) {
            val spKey = result.spKey
            if (spKey != null) {
                DriverAuthSpUtils.getSpHandle(activity)
                    .putString(spKey,
                        (result.spValue as? String) ?: "")
            }
        }
    }
}
