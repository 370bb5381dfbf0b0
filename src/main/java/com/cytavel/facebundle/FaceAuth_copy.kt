/*
 * Starts face verification for a transaction. It first applies a throttle check and a lazy SDK
 * init. It then parses the request JSON and asks AuthRepo for the agreement state. From there it
 * either hands off straight to the Tencent or Ali implementation, or first opens an agreement
 * page. In the agreement case the follow-up work is stored in the shared callback field, and no
 * provider starts until runAndClearCallback runs it. lastStartTime, callback and sdkInitialized
 * are process-wide state held by this object.
 */
package com.cytavel.facebundle

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.security.realidentity.RPVerify
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.facebundle.business.ali.AliFaceAuthImpl
import com.cytavel.facebundle.business.tencent.TencentFaceAuthImpl
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger
import com.cytavel.ui.widget.HMUIToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FaceAuth_copy {
    private const val TAG = "FaceAuth"
    /**
     * Time in milliseconds of the last call that passed isThrottled; calls that are rejected do
     * not update it.
     */
    private var lastStartTime: Long = 0
    /**
     * Pending continuation while an agreement page is shown; a newer startAuth that reaches status
     * 1 or 2 replaces any callback that has not yet run.
     */
    private var callback: Runnable? = null
    private var sdkInitialized: Boolean = false

    /**
     * 阿里SDK需要初始化
     */
    fun initSdk(context: Context) {
        RPVerify.init(context)
        sdkInitialized = true
    }

    fun startAuth(
        config: FaceAuthConfig, authListener: IFaceAuth.OnAuthListener
    ) {
        //避免在规定时间间隔多次调用此方法
        if (isThrottled()) {
            return
        }
        initRpVerify(config)
        Logger.log("xxxx FaceAuth start")
        val info = JsonUtils.fromJson(config.data, AuthRequestInfo::class.java)
        // An empty transactionId only shows a toast, but the throttle window has already started,
        // so a retry within 3200 ms is ignored.
        if (TextUtils.isEmpty(info.transactionId)) {
            config.context?.let { HMUIToast.toast(it, "transactionId为空") }
        } else {
            val activity = Dispatchers.d()
            CoroutineScope(activity).launch {
                //判断是否需要弹窗；
                val response = AuthRepo.getAuthAgreement(AuthAgreementRequest().apply { transactionId = info.transactionId })
                // This branch runs only when the response succeeded with non-null authItems and
                // url, the status is 1 or 2, and no agreement or face SDK screen is on top.
                if (isAuthAgreementValid(response) && isAuthStatusActive(response) && isNotInFaceActivity()) {
                    when(response.data?.status){
                        // Status 1 means the user must accept, so the callback submits the
                        // agreement and then starts the provider whatever the submit result.
                        1 -> {
                            callback = Runnable {
                                Logger.log("xxxx 去授权请求submitAuthAgreementService")
                                val x = Dispatchers.d()
                                CoroutineScope(x).launch {
                                    submitAuthAgreement(info, response, config)
                                    startByProvider(info, config.context, authListener)
                                }
                            }
                            SecurityCenterManger.openAuthAgreement(config.context, response.data?.authItems?: return@launch, response.data?.url?: return@launch)
                            // Returning here leaves starting the provider to runAndClearCallback.
                            return@launch
                        }
                        // Status 2 is a notice only, so nothing is submitted and the callback just
                        // starts the provider.
                        2 -> {
                            callback = Runnable {
                                startByProvider(info, config.context, authListener)
                            }
                            SecurityCenterManger.openAuthAgreementNotice(config.context, response.data?.authItems?: return@launch, response.data?.url?: return@launch)
                            return@launch
                        }
                    }
                } else {
                    // 顶部为授权引导页时将其关闭
                    ActivityUtils.getTopActivity()?.run {
                        val className = this.javaClass.name
                        if (className == SecurityCenterManger.getAgreementActivityName()) {
                            finish()
                        }
                    }
                }
                // This is reached only through the else branch, because both when cases return.
                startByProvider(info, config.context, authListener)
            }
        }
    }



    private fun isAuthAgreementValid(response: HiResponse<AuthAgreementResp>): Boolean {
        // True only when the call succeeded and data, authItems and url are all non-null.
        return !(!response.isSuccess || response.data == null || response.data?.authItems == null || response.data?.url == null)
    }

    private fun isAuthStatusActive(response: HiResponse<AuthAgreementResp>): Boolean {
        var status = response.data?.status
        return status == 1 || status == 2
    }

    private fun isNotInFaceActivity(): Boolean {
        // 顶部 Activity 可能为空
        var cls = ""
        ActivityUtils.getTopActivity()?.apply {
            cls = this.javaClass.name
        }
        // With no top Activity, cls stays empty and is compared as an empty string.
        return cls != SecurityCenterManger.getAgreementActivityName() && !cls.contains("com.webank.facelight.ui") && !cls.contains(
            "com.alibaba.security.biometrics"
        )
    }

    private fun isThrottled(): Boolean {
        // Example: a pass at 10000 ms stores 10000, a call at 12000 is rejected (2000 < 3200)
        // without moving the mark, and a call at 13300 passes.
        if (System.currentTimeMillis() - lastStartTime < 3200) {
            return true
        }
        lastStartTime = System.currentTimeMillis()
        return false
    }

    private fun initRpVerify(config: FaceAuthConfig) {
        // 阿里SDK尚未初始化时在此补充初始化
        val context = config.context
        // A null context skips initialisation, so the SDK stays uninitialised until a later call
        // supplies one.
        if (context != null && !sdkInitialized) {
            RPVerify.init(context)
            sdkInitialized = true
        }
    }

    private suspend fun submitAuthAgreement(
        info: AuthRequestInfo,
        response: HiResponse<AuthAgreementResp>,
        config: FaceAuthConfig
    ) {
        // Any Throwable from the submit is swallowed, so the callback still goes on to start the
        // provider.
        try  {
            val submit = AuthRepo.submitAuthAgreement(SubmitAgreementRequest().also {
                it.transactionId = info.transactionId
                it.ver = response.data?.ver
            })
            // A missing status maps to -1, so only an explicit 1 shows the success toast.
            if (submit.isSuccess && (submit.data?.status ?: -1) == 1) {
                config.context?.let { HMUIToast.toast(it, "人脸验证授权成功") }
            }
        } catch (e: Throwable) {
            // 授权提交失败时忽略
        }
    }



    /**
     * 根据 provider 选择人脸识别实现
     */
    private fun startByProvider(
        info: AuthRequestInfo, mContext: Context?, authListener: IFaceAuth.OnAuthListener
    ) {

        when (info.provider) {
            "TENCENT", "HELLOTENCENT" -> {
                TencentFaceAuthImpl.startAuth(mContext, info, authListener)
            }
            "ALI" -> {
                AliFaceAuthImpl.startAuth(mContext, info, authListener)
            }
            else -> {
                // An unknown or null provider only logs, and authListener is never called.
                Log.d(TAG, "人脸识别方式不存在")
            }
        }
    }

    /**
     * 执行并清除当前的 callback
     */
    fun runAndClearCallback() {
        callback?.run()
        // Cleared after running, so a second call does nothing until a new callback is stored.
        callback = null
    }
}
