/*
 * Starts a reward-ad task from four string extras and shows a loading dialog until the task
 * reports either a submit or a submit error, then finishes. The window is full-screen with a
 * transparent status bar. createIntentFromUri builds the launch intent from a deep-link URI, and
 * createIntent builds it from plain arguments; both write the same extras that initViews reads.
 * Dismissing the loading dialog, including a back-press cancel, also finishes the activity.
 */
package com.cytavel.rewardad.bridge

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.LogI
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.ui.app.dialog.HMUILoadingDialog

class RewardAdLoaderActivity : BaseActivity() {

    private var loadingDialog2: Dialog? = null

    /**
     * Built when the activity is constructed and bound to it; release is called from both finish
     * and onDestroy, so it can run more than once.
     */
    private val rewardTask = RewardAd.createRewardTask(this)

    override fun getLayoutId() = R.layout.reward_ad_activity_reward_ad_loader

    @Suppress("EmptyMethod")
    fun onPublishFinished() {
    }

    override fun finish() {
        overridePendingTransition(-1, -1)
        super.finish()
        // Releases the task as soon as finish is requested, without waiting for onDestroy.
        rewardTask.release()
    }

    override fun initViews() {
        // Missing extras become empty strings, so the AdSlot builder always receives non-null
        // values.
        val taskCode = intent.getStringExtra(EXTRA_TASK_CODE) ?: ""
        val sceneNameEn = intent.getStringExtra(EXTRA_SCENE_NAME_EN) ?: ""
        val subSceneNameEn = intent.getStringExtra(EXTRA_SUB_SCENE_NAME_EN) ?: ""
        val platform = intent.getStringExtra(EXTRA_PLATFORM) ?: ""
        // The dialog is shown before the task starts so that either callback below can dismiss it.
        showLoading2()
        val adSlot = AdSlot.Builder()
            .setTaskCode(taskCode)
            .setSceneNameEn(sceneNameEn)
            .setSubSceneNameEn(subSceneNameEn)
            .setPlatform(platform)
            .build()
        // Only these two callbacks end the activity, and other events keep the wrapper's default
        // handling. hideLoading2 fires the dialog's dismiss listener, which also calls finish, so
        // finish can run twice.
        rewardTask.start(adSlot, object : IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
            override fun onTaskSubmitError(errCode: Int, errMsg: String) {
                super.onTaskSubmitError(errCode, errMsg)
                hideLoading2()
                finish()
            }

            override fun onTaskSubmitted(isAutoProvideRewardOnSubmitted: Boolean) {
                super.onTaskSubmitted(isAutoProvideRewardOnSubmitted)
                hideLoading2()
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is styled through ImmersionBar before super.onCreate runs.
        overridePendingTransition(-1, -1)
        ImmersionBar.with(this)
            .fullScreen(true)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .keyboardEnable(false).init()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The dismiss listener is removed first, so dismissing here does not call onLoadingDismiss
        // and finish again during destruction.
        loadingDialog2?.setOnDismissListener(null)
        loadingDialog2?.dismiss()
        super.onDestroy()
        rewardTask.release()
    }

    companion object {

        @Suppress("SpellCheckingInspection")
        private const val EXTRA_TASK_CODE = "taskCode"
        private const val EXTRA_SCENE_NAME_EN = "sceneNameEn"
        private const val EXTRA_SUB_SCENE_NAME_EN = "subSceneNameEn"
        private const val EXTRA_PLATFORM = "platform"

        /**
         * Exact string match, so a trailing slash or query string gives false.
         */
        fun isRewardVideoPath(path: String) = "/reward_ad/reward_video" == path

        fun createIntentFromUri(context: Context, intent: Intent): Intent? {
            // Returns null without a data URI, and missing query parameters become empty strings;
            // for example, ?taskCode=A&platform=B leaves both scene names as "".
            val data = intent.data ?: return null
            val taskCode = data.getQueryParameter(EXTRA_TASK_CODE) ?: ""
            val sceneNameEn = data.getQueryParameter(EXTRA_SCENE_NAME_EN) ?: ""
            val subSceneNameEn = data.getQueryParameter(EXTRA_SUB_SCENE_NAME_EN) ?: ""
            val platform = data.getQueryParameter(EXTRA_PLATFORM) ?: ""
            return createIntent(context, sceneNameEn, subSceneNameEn, taskCode, platform)
        }

        /**
         * The parameter order differs from the extras order, so callers must pass sceneNameEn
         * before taskCode.
         */
        fun createIntent(
            context: Context, sceneNameEn: String,
            subSceneNameEn: String, taskCode: String, platform: String
        ): Intent {
            return Intent(context, RewardAdLoaderActivity::class.java)
                .putExtra(EXTRA_TASK_CODE, taskCode)
                .putExtra(EXTRA_SCENE_NAME_EN, sceneNameEn)
                .putExtra(EXTRA_SUB_SCENE_NAME_EN, subSceneNameEn)
                .putExtra(EXTRA_PLATFORM, platform)
        }


        private fun onLoadingCancel(di: DialogInterface) {
            LogI("RewardAdLoaderActivity >> loading cancel!")
        }

        /**
         * Every dismissal of the loading dialog ends the loader activity, whatever caused it.
         */
        private fun onLoadingDismiss(loader: RewardAdLoaderActivity, di: DialogInterface) {
            LogI("RewardAdLoaderActivity >> loading dismiss!")
            loader.finish()
        }

        /**
         * Declared in the companion as an extension so it can reach the private loadingDialog2. It
         * builds one dialog lazily and reuses it: back-press cancels it, which runs the cancel
         * listener and then the dismiss listener, but touching outside does not.
         */
        private fun RewardAdLoaderActivity.showLoading2() {
            if (loadingDialog2 == null) {
                loadingDialog2 = HMUILoadingDialog.Builder(this)
                    .setTipWord("加载中...")
                    .create().also {
                        it.setCancelable(true)
                        it.setCanceledOnTouchOutside(false)
                        it.setOnCancelListener { di -> onLoadingCancel(di) }
                        it.setOnDismissListener { di -> onLoadingDismiss(this@showLoading2, di) }
                    }
            }
            loadingDialog2?.show()
        }

        private fun RewardAdLoaderActivity.hideLoading2() {
            // Dismissing here triggers onLoadingDismiss, which finishes the activity.
            loadingDialog2?.dismiss()
        }

    }
}
