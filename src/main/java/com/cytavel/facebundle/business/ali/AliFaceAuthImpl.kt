/*
 * Runs an Ali real-identity face check behind a camera permission request, then confirms the
 * outcome with the server before answering the caller. start stores the context and listener in
 * this singleton and requests permission. It then launches RPVerify with the token from the
 * request data, maps the SDK result to an audit string, and sends that string with the SDK code
 * and transaction id to AuthRepo.authCallback on an IO coroutine. Back on the main thread, the
 * server reply decides whether onSuccess or onFailure is called, with a loading dialog shown
 * meanwhile and a tracking event at each stage. Because the state lives in an object, a second
 * start replaces the listener and context used by any run still in progress.
 */
package com.cytavel.facebundle.business.ali

import android.app.Activity
import android.content.Context
import com.alibaba.security.realidentity.RPConfig
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.hello.pet.R
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AliClientCompareData
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.ResponseData
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.permission.FaceAuthPermissionDelegate
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.util.mapToString
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description 阿里人脸识别实现类
 */
object AliFaceAuthImpl : LoadingView, IFaceAuth {

    /**
     * Replaced on each start and read later by the permission, SDK and server callbacks.
     */
    var authListener: IFaceAuth.OnAuthListener? = null

    /**
     * Only one dialog reference is kept; showLoading overwrites it and hideLoading clears it after
     * dismissing.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Kept for showLoading, which casts it to Activity.
     */
    private var context: Context? = null

    /**
     * Sends a payload with provider fixed to "ALI", the current time in milliseconds and errorMsg
     * defaulting to empty, flattened by mapToString into additionValue.
     */
    private fun reportEvent(context: Context, info: AuthRequestInfo, event: AuthEvent, errorMsg: String = "") {
        val report: MutableMap<String, String?> = HashMap()
        report["authMethod"] = info.authMethod
        report["transactionId"] = info.transactionId
        report["provider"] = "ALI"
        report["time"] = System.currentTimeMillis().toString()
        report["errorMsg"] = errorMsg
        AuthUbt.onEvent(
            context, event,
            "additionType" to "人脸识别",
            "additionValue" to mapToString(report)
        )
    }

    private fun getAuthFromServer(context: Context, auditStr: String?, codeStr: String?, info: AuthRequestInfo) {
        showLoading()
        // A new scope is created per call and stored nowhere; the isFinishing check after the
        // response is what stops UI work for a closed activity.
        CoroutineScope(Dispatchers.IO).launch {
            val request = AuthCallbackRequest()
            val responseData = ResponseData()
            val aliClientCompareData = AliClientCompareData()
            aliClientCompareData.audit = auditStr
            aliClientCompareData.code = codeStr
            responseData.aliClientCompareData = aliClientCompareData
            request.responseData = responseData
            request.transactionId = info.transactionId
            val response = AuthRepo.authCallback(request)
            withContext(Dispatchers.Main) {
                try {
                    // The dialog is dismissed before the finishing check, so it is hidden on both
                    // paths.
                    hideLoading()

                    // If context is not an Activity, the cast throws and the catch below reports a
                    // failure. If the activity is finishing, the listener is not called at all.
                    if ((context as Activity).isFinishing) {
                        return@withContext
                    }

                    // Both a successful response and authStatus exactly 1 are required. For
                    // example, a successful response with authStatus 0 goes to onFailure with the
                    // response code and msg.
                    if (response.isSuccess && response.data.authStatus == 1) {
                        authListener?.onSuccess(null)
                        reportEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS, "")
                    } else {
                        authListener?.onFailure(response.code.toString(), response.msg)
                        reportEvent(
                            context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                            response.code.toString()
                        )
                    }
                } catch (e: Exception) {
                    // An exception here is reported and passed to the listener as a failure.
                    authListener?.onFailure(msg = "$e")
                    reportEvent(context, info, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, "$e")
                }
            }
        }
    }

    /**
     * With a null context, the listener is stored but never called.
     */
    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        this.context = context
        authListener = listener
        if (context != null) {
            // No SDK or server work happens unless permission is granted.
            FaceAuthPermissionDelegate(context, object : FaceAuthPermissionDelegate.PermissionCallback {
                override fun onUserAllowPermissions() {
                    try {
                        reportEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS, "")
                        //刷脸
                        val config = RPConfig.Builder()
                            .setUseWindVane(false)
                            .build()
                        // If requestData or aliClientInitData is null, RPVerify.start receives a
                        // null token.
                        val authService = data.requestData?.aliClientInitData
                        RPVerify.start(context, authService?.token, config, object : RPEventListener() {
                            override fun onFinish(auditStatus: RPResult?, code: String?, msg: String?) {
                                // Defaults to "-1", so a null result is sent as not audited. For
                                // example, AUDIT_FAIL becomes "2" and AUDIT_PASS becomes "1".
                                var auditStr = "-1"
                                when (auditStatus) {
                                    RPResult.AUDIT_PASS -> auditStr = "1"
                                    RPResult.AUDIT_FAIL -> auditStr = "2"
                                    RPResult.AUDIT_NOT -> auditStr = "-1"
                                }

                                // The server is called for every SDK outcome, including a user
                                // cancel, so the listener's final answer comes from the server
                                // reply.
                                getAuthFromServer(context, auditStr, code, data)

                                // The event is chosen from the raw SDK result; a null result falls
                                // to else and is reported as a failure with the text "null".
                                when (auditStatus) {
                                    RPResult.AUDIT_NOT ->
                                        reportEvent(
                                            context, data, AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL, auditStatus.toString()
                                        )
                                    RPResult.AUDIT_PASS ->
                                        reportEvent(
                                            context, data, AuthPageUbtLogValues.FACE_AUTH_SUCCESS, ""
                                        )
                                    else -> reportEvent(
                                        context, data, AuthPageUbtLogValues.FACE_AUTH_FAILURE, auditStatus.toString()
                                    )
                                }
                            }
                        })
                    } catch (e: Exception) {
                        HiLogger.e("RPSDK: " + e.message)
                        // If the SDK fails to start, the event is reported and the listener
                        // is told of the failure.
                        authListener?.onFailure(msg = "$e")
                        reportEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_START_FAILURE, "$e")
                    }
                }

                // Denial ends the run without touching the SDK or server, and is tracked as a user
                // cancel.
                override fun onPermissionDenied() {
                    authListener?.onFailure(msg = context.getString(R.string.hello_permission_camera_tips))
                    reportEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL, "permission deny!")
                }
            }).request()

        }
    }

    /**
     * The user can dismiss the dialog by back or an outside tap; that does not stop the pending
     * server request.
     */
    override fun showLoading() {
        try {
            context?.let {
                // A context that is not an Activity throws here, and the error is only logged, so
                // no dialog appears.
                if (!(it as Activity).isFinishing) {
                    loadingDialog = HMUILoadingDialog.Builder(it).build()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
    }

    override fun hideLoading() {
        // A dialog the user already dismissed is no longer showing, so its reference stays until
        // the next showLoading replaces it.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
}
