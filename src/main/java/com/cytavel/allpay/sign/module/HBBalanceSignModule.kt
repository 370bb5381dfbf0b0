/*
 * Signs for balance payment in a web page opened through PaySchemeWebActivity, then learns the
 * outcome in two ways: a local broadcast of com.cytavel.pay.balance.sign.success, or a polling
 * query started when the page reports completion. Whichever reports first clears listener, so the
 * caller hears onSuccess or onFail once. Callbacks that arrive after the activity is finishing or
 * destroyed are dropped, and the receiver registered in sign() stays registered until onDestroy()
 * removes it.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hello.pet.R
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.GetBalanceSignResultHelper
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.dbbundle.accessor.DBAccessor

import java.lang.ref.WeakReference

class HBBalanceSignModule(var activity: Activity) : BaseSignModule() {

    /**
     * One loading view serves the query: it is shown before polling and dismissed in both result
     * callbacks.
     */
    private val loading = PayLoading(activity)

    private val signFinishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val action = intent?.action ?: return
            if (action == "com.cytavel.pay.balance.sign.success") {
                notifySuccess()
            }
        }
    }

    override fun onDestroy() {
        unregisterReceiver2()
    }

    override fun sign() {
        //签约
        PaySchemeWebActivity.start(activity, signParams, callback = object : PaySchemeWebActivity.CallBack {
            override fun onComplete() {
                if (isActivityGone()) {
                    return
                }
                querySignResult()
            }
        })
        // Registered right after the page launch so that a success broadcast sent while the page
        // is open reaches this module.
        registerReceiver2()
    }

    private fun querySignResult() {
        //计算重试次数
        val signStatus = InitDataHolder.config?.paySwitchConfig?.payWithSignHandler?.getSignStatus() ?: 5
        val retryTimes = signStatus - 1
        val helper = GetBalanceSignResultHelper(WeakReference(activity), retryTimes)
        val userId = DBAccessor.getInstance().getUserDBAccessor().getUserGuid() ?: ""
        // A missing or empty user GUID ends with NOT_LOGIN before any loading view is shown.
        if (TextUtils.isEmpty(userId)) {
            listener?.onFail(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
            return
        }
        loading.showHorizontalLoading(activity.getString(R.string.all_pay_get_balance_sign_result_loading))

        helper.startQuery(userId, onSuccess = {
            if (isActivityGone()) {
                return@startQuery
            }
            loading.dismissHorizontalLoading()
            notifySuccess()
        }, onFailed = { code, msg ->
            if (isActivityGone()) {
                return@startQuery
            }
            loading.dismissHorizontalLoading()
            finishWithFail(code, msg)
        })
    }

    private fun isActivityGone(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    private fun registerReceiver2() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.cytavel.pay.balance.sign.success")
            LocalBroadcastManager.getInstance(activity).registerReceiver(signFinishReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(signFinishReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing listener after reporting means later results, such as a broadcast after a failed
     * query, reach nobody.
     */
    private fun finishWithFail(code: Int, message: String) {
        listener?.onFail(code, message)
        listener = null
    }

    private fun notifySuccess(){
        listener?.onSuccess()
        listener = null
    }
}
