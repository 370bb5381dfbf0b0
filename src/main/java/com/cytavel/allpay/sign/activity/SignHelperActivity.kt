/*
 * Runs one signing flow for a payment channel as an invisible, non-cancellable activity and
 * reports a single result to the caller. start() puts the callback in a companion field and passes
 * the other inputs as Intent extras. onCreate builds the channel's sign module and starts it. The
 * module's listener, or a server check run in onResume after the user returns, ends in onSuccess
 * or onFailure. Either one dismisses the loading dialog, calls the callback once and finishes.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.hello.pet.R
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.helper.GetOrderVoucherResultHelper
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.HBSignModuleFactoryKt.create
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

class SignHelperActivity : AllPayBaseActivity() {


    companion object {
        const val EXTRA_CHANNEL_KEY = "channel"
        const val EXTRA_SCENE_KEY = "key_scene"
        const val EXTRA_CHARGE_INFO_KEY = "chargeInfo"
        const val EXTRA_EXTRA_KEY = "key_extra"

        /**
         * Static and shared by every instance, so a later start() replaces it; it is cleared after
         * the first result is delivered.
         */
        var callBack: CallBack? = null

        fun start(
            context: Context,
            channel: String,
            scene: String?,
            chargeInfo: String,
            extra: String?,
            callBack: CallBack,
        ) {
            // Must be set before startActivity, because onCreate copies it into launchCallBack so
            // onDestroy can tell whether a newer start() has replaced it.
            this.callBack = callBack
            val intent = Intent(context, SignHelperActivity::class.java)
            intent.putExtra(EXTRA_CHANNEL_KEY, channel)
            intent.putExtra(EXTRA_CHARGE_INFO_KEY, chargeInfo)
            scene?.let {
                intent.putExtra(EXTRA_SCENE_KEY, it)
            }
            extra?.let {
                intent.putExtra(EXTRA_EXTRA_KEY, it)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 返回数据
     */
    interface CallBack {

        fun onSuccess()

        fun onFailure(errorCode: Int, errorMsg: String?)
    }

    /**
     * 支付渠道
     */
    var channel = ""
    var signModule: BaseSignModule? = null
    /**
     * Incremented by each onStop and decremented by each terminal result; onResume only queries
     * when it is exactly 1.
     */
    private var stopDepth = 0
    private var loadingDialog: HMUILoadingDialogHorizontal? = null
    private var launchCallBack: CallBack? = null

    /**
     * 支付场景
     */
    var scene = ""
    var extra = ""

    override fun getLayoutId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchCallBack = callBack
        channel = intent.getStringExtra(EXTRA_CHANNEL_KEY) ?: ""
        scene = intent.getStringExtra(EXTRA_SCENE_KEY) ?: ""
        extra = intent.getStringExtra(EXTRA_EXTRA_KEY) ?: ""
        val chargeInfo = intent.getStringExtra(EXTRA_CHARGE_INFO_KEY) ?: ""
        startSignModule(channel, chargeInfo)
    }

    open fun onPreSignHook() {}

    private fun startSignModule(channel: String, chargeInfo: String) {
        // create can yield null for a channel it does not handle; the run branch below then fails
        // with NOT_SUPPORT and finishes at once.
        signModule = create(this, channel)
        signModule?.let {
            it.signParams = chargeInfo
            it.channel = channel
            it.listener = object : OnSignResultListener {
                override fun onSuccess() {
                    // Results that arrive after the activity is finishing or destroyed are
                    // dropped, so the callback and finish() are not triggered on a dead screen.
                    if (!isFinishing && !isDestroyed) {
                        this@SignHelperActivity.onSuccess()
                    }
                }

                override fun onFail(code: Int, msg: String) {
                    if (!isFinishing && !isDestroyed) {
                        this@SignHelperActivity.onFailure(code, msg)
                    }
                }

            }
            it.start()
        } ?: run {
            onFailure(
                HBSignErrorType.NOT_SUPPORT.errorCode,
                HBSignErrorType.NOT_SUPPORT.errorMsg
            )
        }
    }


    /**
     * The empty body stops the back key from closing the activity, so it only ends through
     * onSuccess or onFailure.
     */
    override fun onBackPressed() {

    }

    override fun onResume() {
        super.onResume()
        // On first launch the value is 0, so nothing is queried; after one onStop (e.g. the sign
        // flow left this screen) and a return it is 1. Channels other than the three checked here
        // get no query and rely on the module's listener.
        if (stopDepth == 1) {
            if (channel == HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) {
                //查询
                showLoading(getString(R.string.sign_zhima_pay_after_use_order_querying))
                queryOrderVoucherResult()
            } else if (channel == HBSignType.SIGN_CHANNEL_ALI.type || channel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
                //查询
                showLoading(getString(R.string.sign_ali_wx_querying))
                // The check against the server runs after a 3000 ms delay, and only if the
                // activity is still alive by then.
                Handler().postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        querySignResult()
                    }
                }, 3000)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopDepth++
    }

    /**
     * 签约成功
     */
    private fun onSuccess() {
        stopDepth--
        dismissLoading()
        // Nulling the static callback after use means a second result on this instance notifies no
        // one.
        callBack?.onSuccess()
        callBack = null
        finish()
    }

    override fun finish() {
        super.finish()
        //禁用动画
        overridePendingTransition(0, 0)
    }

    /**
     * 签约失败
     */
    private fun onFailure(errorCode: Int, errorMsg: String?) {
        stopDepth--
        dismissLoading()
        // A null message is passed on as an empty string.
        callBack?.onFailure(errorCode, errorMsg ?: "")
        callBack = null
        finish()
    }


    /**
     * 显示loading
     */
    private fun showLoading(text: String) {
        // Each call builds a new dialog and overwrites loadingDialog, so dismissLoading only
        // reaches the most recent one.
        val builder = HMUILoadingDialogHorizontal.Builder(this)
        builder.setMessage(text)
        loadingDialog = builder.build()
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }


    /**
     * 查询签约结果
     */
    private fun querySignResult() {
        HelloAllPayNetClient.create(PayComponetService::class.java)
            .checkSignResult(CheckSignResultRequest().apply {
                // Only this flow's scene is sent; it is an empty string when start() got no scene.
                sceneList = listOf(scene)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<List<Any>?>() {
                override fun onApiSuccess(data: List<Any>?) {
                    if (!isFinishing && !isDestroyed) {
                        // Any non-empty list counts as signed; its elements are not inspected.
                        if (data.isNullOrEmpty()) {
                            //数据为空，视为未签约成功
                            this@SignHelperActivity.onFailure(
                                HBSignErrorType.RES_DATA_EMPTY.errorCode,
                                HBSignErrorType.RES_DATA_EMPTY.errorMsg
                            )
                        } else {
                            //签约成功
                            this@SignHelperActivity.onSuccess()
                        }
                    }
                }

                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    if (!isFinishing && !isDestroyed) {
                        this@SignHelperActivity.onFailure(errorCode, errorMsg)
                    }
                }

                // An invalid login or token is reported as NOT_LOGIN instead of the server's own
                // code.
                override fun notLoginOrTokenInvalid() {
                    if (!isFinishing && !isDestroyed) {
                        this@SignHelperActivity.onFailure(
                            HBSignErrorType.NOT_LOGIN.errorCode,
                            HBSignErrorType.NOT_LOGIN.errorMsg
                        )
                    }
                }

            })
    }


    /**
     * 轮询订单凭证结果
     */
    private fun queryOrderVoucherResult() {
        // The configured count, or 5 when any link in the config chain is null, is reduced by one
        // before it is passed on; for example 5 becomes 4.
        var times = InitDataHolder.config?.paySwitchConfig?.payWithSignHandler?.getSignResult() ?: 5
        times--
        GetOrderVoucherResultHelper(WeakReference(this), times)
            .startPolling(extra, {
                onSuccess()
            }, { errorCode, errorMsg ->
                onFailure(errorCode, errorMsg)
            })
    }

    private fun dismissLoading() {
        try {
            // Any exception from dismiss is caught and printed, so the callback and finish() that
            // follow still run.
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static callback is cleared only if it is still the one this instance was launched
        // with; a callback installed by a later start() must survive this instance's destruction.
        if (callBack === launchCallBack) {
            callBack = null
        }
        signModule?.onDestroy()
    }
}
