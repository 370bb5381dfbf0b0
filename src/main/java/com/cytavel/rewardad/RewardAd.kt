/*
 * createRewardTask wraps an activity in a RewardTask. start keeps the listener, checks the slot,
 * logs it and loads a reward video for the scene path. The video callback reports to whatever
 * listener the task holds when it fires, so release stops later reports.
 */
package com.cytavel.rewardad

import android.app.Activity
import com.cytavel.adsdk.RewardVideoAd
import com.cytavel.rewardad.ext.LogI
import com.cytavel.rewardad.presenter.IOnRewardTaskListener

/**
 * Reward tasks: watch a reward video for a task, then the task is submitted.
 */
object RewardAd {
    /**
     * Error code given to the listener when the slot has no task code.
     */
    const val ERROR_NO_TASK = -1

    @JvmStatic
    fun createRewardTask(activity: Activity) = RewardTask(activity)

    class RewardTask(private var activity: Activity?) {
        private var listener: IOnRewardTaskListener? = null

        fun start(adSlot: AdSlot, listener: IOnRewardTaskListener) {
            this.listener = listener
            // After release the activity is null, so start returns and the listener hears nothing.
            val host = activity ?: return
            if (adSlot.taskCode.isEmpty()) {
                listener.onTaskSubmitError(ERROR_NO_TASK, "no task code")
                return
            }
            LogI("RewardTask >> start ${adSlot.taskCode} ${adSlot.sceneNameEn}/${adSlot.subSceneNameEn} ${adSlot.platform}")
            // The scene path joins both names, e.g. "home" and "sign" give "home/sign"; an empty
            // sub scene gives "home/".
            RewardVideoAd.load(host, adSlot.sceneNameEn + "/" + adSlot.subSceneNameEn, object : RewardVideoAd.Callback {
                override fun onRewardVerified() {
                    // A verified reward is reported as submitted, with the reward flag false.
                    this@RewardTask.listener?.onTaskSubmitted(false)
                }

                override fun onError(code: Int, message: String) {
                    this@RewardTask.listener?.onTaskSubmitError(code, message)
                }
            })
        }

        /** Drops the activity and listener; later results are not reported. */
        fun release() {
            activity = null
            listener = null
        }
    }
}
