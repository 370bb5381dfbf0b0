/*
 * Starts a face-verification flow. startAuth parses the request JSON and gets an authorization
 * agreement, either from the request itself or from AuthRepo. On a background coroutine it then
 * decides whether to show FaceAuthAct for consent first or to hand off straight to a provider
 * implementation through dispatchAuth. When consent is shown, the next step is parked in
 * pendingAction and only proceeds when runPendingAction is called. Singleton fields hold the
 * shared state: the parked step, an SDK-initialized flag and the last accepted start time, which
 * is used to drop repeated calls.
 */
package com.cytavel.facebundle

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alibaba.security.realidentity.RPVerify
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.facebundle.business.ali.AliFaceAuthImpl
import com.cytavel.facebundle.business.tencent.TencentFaceAuthImpl
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.custom.HelloBioFaceAuthImpl
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.CommonInitData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FaceAuth {
    private const val TAG = "FaceAuth"
    /**
     * Set by startAuth just before FaceAuthAct is opened; a later startAuth replaces any step that
     * has not yet run.
     */
    private var pendingAction: Runnable? = null
    private var sdkInitialized = false
    /**
     * Updated only when a start is accepted, so ignored calls do not extend the 3.2 s window.
     */
    private var lastStartTime: Long = 0

    /**
     * Unlike initSdk, this initializes the SDK again even if it was already initialized.
     */
    fun init(context: Context) {
        RPVerify.init(context)
        sdkInitialized = true
    }

    fun startAuth(config: FaceAuthConfig, authListener: IFaceAuth.OnAuthListener) {
        Logger.log("xxxx FaceAuth start")

        if (isRecentlyStarted()) return

        // Needs a non-null config.context; without one the SDK stays uninitialized until a later
        // call supplies a context.
        initSdk(config)
        Logger.log("xxxx FaceAuth start json is ${config.data}")

        val requestInfo = JsonUtils.fromJson(config.data, AuthRequestInfo::class.java)
        // A missing or unparsable payload and an empty transactionId both stop here, after the
        // debounce timestamp has already been taken.
        if (requestInfo == null || TextUtils.isEmpty(requestInfo.transactionId)) {
            config.context?.let { HMUIToast.toast(it, "transactionId为空") }
            return
        }

        CoroutineScope(Dispatchers.Default).launch {
            val commonInitData = requestInfo.requestData?.commonInitData
            // An agreement shipped in commonInitData is used as-is; only when it is absent is one
            // fetched, and a response whose data is not an AuthAgreementResp yields null.
            val agreementResp = commonInitData?.authAgreementResponse?.also {
                Log.i("xxxx,retry is", "${commonInitData?.retry}")
            } ?: run {
                val request = AuthAgreementRequest().apply {
                    transactionId = requestInfo.transactionId
                }
                val response = AuthRepo.getAuthAgreement(request)
                response.data as? AuthAgreementResp
            }

            val agreementValid = isAgreementValid(agreementResp)
            // Example: status 1 with retry "1" gives false, so the consent screen is skipped on
            // retries.
            val shouldAuthorize = agreementValid && shouldAuthorize(agreementResp, requestInfo.requestData?.commonInitData)
            val isOtherActivityTop = isOtherActivityTop()

            // Consent is skipped when the agreement is invalid, its status is not 1 or 2, this is
            // a retry, or the top activity is the security center or a provider SDK screen; a
            // security center activity on top is closed before the provider starts.
            if (!shouldAuthorize || !isOtherActivityTop) {
                // 安全中心
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity != null && topActivity.javaClass.name == SecurityCenterManger.getSecurityCenterActivityName()) {
                    topActivity.finish()
                }
                dispatchAuth(requestInfo, config.context, authListener)
                return@launch
            }

            val status = agreementResp?.status
            if (status != 1 && status != 2) {
                dispatchAuth(requestInfo, config.context, authListener)
                return@launch
            }

            val authType = if (status == 1) "1" else "2"

            // Status 1 means the agreement is submitted before verifying; status 2 goes straight
            // to the provider once runPendingAction is called.
            when (status) {
                1 -> {
                    pendingAction = Runnable {
                        fetchAgreementThenDispatch(
                            requestInfo,
                            agreementResp,
                            config,
                            authListener
                        )
                    }
                }

                2 -> {
                    pendingAction = Runnable {
                        dispatchAuth(
                            requestInfo,
                            config.context,
                            authListener
                        )
                    }
                }
            }

            val url = agreementResp?.url ?: return@launch

            // pendingAction is already stored at this point, so a runPendingAction call made while
            // this screen is showing finds it.
            val intent = Intent(config.context, FaceAuthAct::class.java)
            intent.putExtra("auth_type", authType)
            intent.putExtra("details_url", url)
            requestInfo.requestData?.commonInitData?.faceAuthHeadPortraitImg?.let {
                intent.putExtra("image_url", it)
            }
            config.context?.startActivity(intent)
        }
    }

    /**
     * Runs the parked step at most once: it is cleared afterwards, so repeated calls do nothing
     * until startAuth parks a new one.
     */
    fun runPendingAction() {
        pendingAction?.run()
        pendingAction = null
    }

    private fun fetchAgreementThenDispatch(
        requestInfo: AuthRequestInfo,
        agreementResp: AuthAgreementResp?,
        config: FaceAuthConfig,
        listener: IFaceAuth.OnAuthListener
    ) {
        Logger.log("xxxx 去授权请求submitAuthAgreementService")
        // Submission finishes, or fails, before dispatch, so the provider flow always starts
        // afterwards on this coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            submitAuthAgreement(requestInfo, agreementResp, config)
            dispatchAuth(requestInfo, config.context, listener)
        }
    }

    private suspend fun submitAuthAgreement(
        requestInfo: AuthRequestInfo,
        agreementResp: AuthAgreementResp?,
        config: FaceAuthConfig
    ) {
        // Any error is swallowed so the caller still dispatches; the toast appears only on a
        // successful response with status 1.
        try {
            val request = SubmitAgreementRequest().apply {
                transactionId = requestInfo.transactionId
                // Sends back the version of the agreement that was shown.
                ver = agreementResp?.ver
            }
            val response = AuthRepo.submitAgreement(request)
            if (response.isSuccess) {
                val data = response.data as? AuthAgreementSubmitResp
                if (data?.status == 1) {
                    config.context?.let {
                        HMUIToast.toast(it, "人脸验证授权成功")
                    }
                }
            }
        } catch (e: Throwable) {
            // 提交失败时忽略，继续后续认证流程
        }
    }

    private fun initSdk(config: FaceAuthConfig) {
        config.context?.let {
            if (!sdkInitialized) {
                RPVerify.init(it)
                sdkInitialized = true
            }
        }
    }

    private fun isAgreementValid(authAgreementResp: AuthAgreementResp?): Boolean {
        // authItems and url must both be present; url is what the consent screen is given as
        // details_url.
        return authAgreementResp != null && authAgreementResp.authItems != null && authAgreementResp.url != null
    }

    private fun shouldAuthorize(
        authAgreementResp: AuthAgreementResp?,
        commonInitData: CommonInitData?
    ): Boolean {
        val status = authAgreementResp?.status
        if (status != 1 && status != 2) return false
        return commonInitData?.retry != "1"
    }

    // 安全中心
    private fun isOtherActivityTop(): Boolean {
        val topActivity = ActivityUtils.getTopActivity()
        // No top activity gives an empty name, which counts as another activity being on top.
        val topName = topActivity?.javaClass?.name ?: ""
        return when {
            topName == SecurityCenterManger.getSecurityCenterActivityName() -> false
            topName.contains("com.webank.facelight.ui") -> false
            topName.contains("com.alibaba.security.biometrics") -> false
            else -> true
        }
    }

    // 3.2 秒内重复调用直接忽略
    private fun isRecentlyStarted(): Boolean {
        // Example: after a start accepted at 0 ms, a call at 3000 ms is ignored, and a call at
        // 3300 ms is accepted and becomes the new start time.
        return (System.currentTimeMillis() - lastStartTime) < 3200L || run {
            lastStartTime = System.currentTimeMillis()
            false
        }
    }

    private fun dispatchAuth(
        requestInfo: AuthRequestInfo,
        context: Context?,
        listener: IFaceAuth.OnAuthListener
    ) {
        // Two codes share one implementation; an unknown provider is only logged, so the listener
        // gets no callback here.
        when (requestInfo.provider) {
            "HELLOTENCENT", "TENCENT" -> {
                TencentFaceAuthImpl.start(context, requestInfo, listener)
            }

            "ALI" -> {
                AliFaceAuthImpl.start(context, requestInfo, listener)
            }

            "HELLO_BIO_AUTH" -> {
                HelloBioFaceAuthImpl.start(context, requestInfo, listener)
            }

            else -> {
                Log.d(TAG, "人脸识别方式不存在")
            }
        }

    }
}
