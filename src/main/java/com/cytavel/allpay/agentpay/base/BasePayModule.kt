/*
 * Base for every channel pay module: start calls canStart as a guard, then hands the stored bundle
 * to the subclass's doPay.
 */
package com.cytavel.allpay.agentpay.base

import android.app.Activity
import android.os.Bundle

import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

abstract class BasePayModule(mActivity: Activity) {

    var payTypeBean:PayTypeBean?=null
    @JvmField var payListener:IAllPayListener?=null
    @JvmField var channelResultListener:IChannelResultListener?=null
    @JvmField val mActivity=mActivity
    var bundle: Bundle? = null

    open fun start(){
        if (!canStart()){
            return
        }
        // bundle must be set before start, or !! throws a NullPointerException.
        doPay(bundle!!)
    }

    abstract fun doPay(bundle: Bundle?)

    /**
     * Subclasses override this to block the payment; returning false makes start do nothing.
     */
    protected open fun canStart(): Boolean {
        return true
    }
}
