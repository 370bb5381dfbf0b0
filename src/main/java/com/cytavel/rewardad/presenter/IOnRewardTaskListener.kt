package com.cytavel.rewardad.presenter

/**
 * Hears how a reward task went.
 */
interface IOnRewardTaskListener {
    fun onTaskSubmitError(errCode: Int, errMsg: String)

    /** @param isAutoProvideRewardOnSubmitted whether the reward was given with the submit */
    fun onTaskSubmitted(isAutoProvideRewardOnSubmitted: Boolean)

    /** A listener that overrides only what it needs. */
    open class OnRewardTaskListenerWrapper : IOnRewardTaskListener {
        override fun onTaskSubmitError(errCode: Int, errMsg: String) {
        }

        override fun onTaskSubmitted(isAutoProvideRewardOnSubmitted: Boolean) {
        }
    }
}
