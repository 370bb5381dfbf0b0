/*
 * Requests a client id from the server once privacy consent is given, then starts push setup. run
 * returns early without consent. Otherwise the request carries the locally stored id, goes out
 * through AppNetClient, and is answered on the main thread. Both outcomes record a tracking event,
 * report true or false through callback, and call startPushTask, which checks consent again before
 * it creates PushTask.
 */
package com.cytavel.atlas.application.task.permission

import android.content.Context

import com.cytavel.atlas.application.task.asyn.PushTask
import com.cytavel.atlas.business.splash.HuaweiInitProcessor
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.atlas.utils.InitConfigUtils
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers

class InitClientTask(val context: Context) : Runnable {

    fun replaceCallback(callback: ((Boolean) -> Unit)?){
        this.callback = callback
    }

    /**
     * Read only when the response arrives, so whichever callback was set or replaced before then
     * is the one invoked; null means nobody is told.
     */
    var callback: ((Boolean) -> Unit)? = null

    override fun run() {
        if (PrivacyUtils.isPrivacyAgreed(context).not())return
        requestClientId()
    }

    private fun requestClientId(){
        val req = InitClientIdApiRequest(context)
        req.clientId = ClientIdUtils.getClientId(context)
        // Runs before the request is sent, so anything it puts into req goes out with the request.
        HuaweiInitProcessor.process(context, req)
        AppNetClient.create(NewInitClientIdApi::class.java)
            .getClientInfo(req)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<String>() {

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    try {
                        val point =
                            BasePointUbtEvent("apmError_init_client_id", "platform")
                        point.putBusinessInfo("SPClientId", ClientIdUtils.getClientId(context))
                        point.putBusinessInfo("errMsg", msg)
                        HiUBT.getInstance().track(point)
                        // On failure the stored id is kept and InitConfigUtils.init runs here; the
                        // success path never calls it.
                        InitConfigUtils.init(context)
                        callback?.invoke(false)
                        startPushTask()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onApiSuccess(response: String?) {
                    super.onApiSuccess(response)
                    try {
                        val point = BasePointUbtEvent("apmError_init_client_id", "platform")
                        point.putBusinessInfo("data", response)
                        point.putBusinessInfo("SPClientId", ClientIdUtils.getClientId(context))
                        HiUBT.getInstance().track(point)

                        // Saves the returned id before PushTask.isClientIdReady is set and before
                        // startPushTask runs.
                        ClientIdUtils.saveClientId(context, response)
                        PushTask.isClientIdReady = true
                        callback?.invoke(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        startPushTask()
                    }
                }
            })
    }

    private fun startPushTask() {
        if (PrivacyUtils.isPrivacyAgreed(context)) {
            val task = PushTask.create()
            task.run()
            task.setJPushTagAndAlias()
        }
    }

}
