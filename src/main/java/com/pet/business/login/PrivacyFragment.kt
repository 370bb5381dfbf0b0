/*
 * Shows a full-screen privacy prompt that cannot be cancelled and reports the user's choice
 * through a Boolean callback. Agree reports true at once. Disagree opens a second dialog, also
 * non-cancellable, whose buttons report true or false, so every choice ends in onAgreed, which
 * calls the callback and then dismisses. The policy link, on both the main screen and the second
 * dialog, opens the policy page with an ACTION_VIEW intent and falls back to WebStarter if
 * starting the activity throws. The second dialog is kept in nextDialog so onDestroy can close it.
 */
package com.pet.business.login

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

class PrivacyFragment : BaseDialogFragment() {

    /**
     * Set through setOnResultListener before showing. When it is null the choice is dropped, but
     * the fragment still dismisses.
     */
    var resultCallback: ((Boolean) -> Unit)? = null
    var nextDialog: EasyBikeDialog? = null

    /**
     * The clicked view supplies the context for startActivity. Any exception from it, such as no
     * activity handling ACTION_VIEW, moves to the catch branch.
     */
    private fun policyClick(it: View) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://m.app-host.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385&citycode=021&adcode=021")
            it.context.startActivity(intent)
        } catch (e: Exception) {
            // No external browser available, open the page in the in-app web view
            WebStarter.a(activity)
                .a("https://m.app-host.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385&citycode=021&adcode=021")
                .e()
        }
    }

    /**
     * The callback runs before dismiss, so the host gets the result while the fragment is still
     * attached.
     */
    private fun onAgreed(agreed: Boolean) {
        resultCallback?.invoke(agreed)
        dismiss()
    }

    // Second confirmation shown when the user declines the privacy terms
    private fun showNextDialog() {
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.main_agree_privacy_next, null)
        // This is the full screen width from system resources, not the window width. The dialog
        // width becomes this value minus DeviceUtil.a(activity, 64f).
        val width = Resources.getSystem().displayMetrics.widthPixels
        nextDialog = EasyBikeDialog.Builder(activity)
            .setCanceledOnTouchOutside(false)
            .setContentView(dialogView)
            .build()
        // Width and cancelability are applied to the built dialog before show.
        nextDialog?.setWidth((width - DeviceUtil.a(activity, 64f)).toInt())
        nextDialog?.setCancelable(false)
        nextDialog?.show()
        dialogView.findViewById<TextView>(R.id.content_tv)?.apply {
            val ssb = SpannableStringBuilder("如果不同意《法律条款及隐私协议》，将不能正常使用街猫提供的服务内容")
            // Offsets 5 to 16, with the end exclusive, cover the bracketed policy title from the
            // opening 《 through the closing 》. Changing the sentence means updating these offsets.
            ssb.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    policyClick(widget)
                }
            }, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = ssb
            // Without LinkMovementMethod the ClickableSpan receives no clicks.
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(Color.parseColor("#1993FF"))
        }
        // Each button closes the second dialog first, then onAgreed reports the choice and
        // dismisses this fragment.
        dialogView.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            nextDialog?.dismiss()
            onAgreed(true)
        }
        dialogView.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            nextDialog?.dismiss()
            onAgreed(false)
        }
    }

    private fun dismissNextDialog() {
        try {
            nextDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun doNothing() {
    }

    override fun getLayoutId(): Int = R.layout.main_privacy_activity

    /**
     * Together with the second dialog's own settings, neither back nor an outside tap can close
     * the prompt, so only the buttons end it.
     */
    override fun onDialogCreated(dialog: Dialog?) {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is created, for the full-screen style
        // to apply.
        setStyle(STYLE_NO_TITLE, R.style.PrivacyDialogFullScreen)
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<TextView>(R.id.privacy_name_tv)?.setOnClickListener {
            policyClick(it)
        }
        rootView.findViewById<TextView>(R.id.agree)?.run {
            paint.isFakeBoldText = true
            setOnClickListener {
                onAgreed(true)
            }
        }
        rootView.findViewById<TextView>(R.id.disagree)?.run {
            paint.isFakeBoldText = true
            setOnClickListener {
                showNextDialog()
            }
        }
        rootView.findViewById<TextView>(R.id.title)?.run {
            paint.isFakeBoldText = true
        }
        rootView.findViewById<TextView>(R.id.locationText)?.run {
            paint.isFakeBoldText = true
        }
        rootView.findViewById<TextView>(R.id.cameraText)?.run {
            paint.isFakeBoldText = true
        }
        rootView.findViewById<TextView>(R.id.photoText)?.run {
            paint.isFakeBoldText = true
        }
        rootView.findViewById<TextView>(R.id.deviceText)?.run {
            paint.isFakeBoldText = true
        }
    }

    /**
     * Closes the second dialog if it is still showing so it does not outlive the fragment. Any
     * error is only printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissNextDialog()
    }

    /**
     * Replaces any earlier callback. Passing null clears it.
     */
    fun setOnResultListener(block: ((Boolean) -> Unit)?) {
        this.resultCallback = block
    }
}
