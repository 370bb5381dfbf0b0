/*
 * Shows a two-button signing dialog whose body is rich text built from a JSON list of styled
 * segments. The cancel button only closes the dialog. The go-sign button closes it, starts signing
 * through HelloAllPay.startSign with the "StandardCashier" scene, and then calls onGoSignClick.
 * The sign outcome reaches the caller only through the onSuccess and onFailed lambdas passed into
 * showSignDialog.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.SpannableString.SpannableStringUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

class BalanceSignHelper(context: Activity) {

    var activity: Activity

    init {
        activity = context
    }

    /**
     * Appends each segment whose text is not blank, then sets its colour and bold style on the
     * builder. Any exception, such as malformed JSON or a colour string that Color.parseColor
     * rejects, is swallowed, and segments appended before it stay in place. For example,
     * [{"text":"A","color":"#FF0000","bold":true},{"text":" "}] yields "A" in red and bold, and
     * the blank second segment is skipped.
     */
    private fun buildContentText(contentText: String): SpannableStringBuilder {
        val spannableBuilder = SpannableStringUtil.getBuilder("")
        try {
            val parsedContentTextList = JsonUtils.parseList(
                contentText,
                BalanceSignContentTextModel::class.java
            )
            if(!parsedContentTextList.isNullOrEmpty()){
                for(parsedContentTextModel in parsedContentTextList){
                    if(!parsedContentTextModel.text.isNullOrBlank()){
                        spannableBuilder.let { it ->
                            it.append(parsedContentTextModel.text!!)
                            if(!parsedContentTextModel.color.isNullOrBlank()){
                                it.setForegroundColor(Color.parseColor(parsedContentTextModel.color))
                            }
                            if(parsedContentTextModel.bold){
                                it.setBold()
                            }
                        }
                    }
                }
            }
        }catch (e : Exception){}
        return spannableBuilder.create()
    }


    /**
     * Forwards the sign listener's callbacks straight to the given lambdas, with no extra
     * handling.
     */
    private fun reallyStartSign(
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit
    ) {
        HelloAllPay.startSign(
            activity, "StandardCashier",
            object : OnSignResultListener {
                override fun onSuccess() {
                    onSuccess.invoke()
                }

                override fun onFail(code: Int, msg: String) {
                    onFailed.invoke(code, msg)
                }
            }
        )
    }

    fun showSignDialog(
        contentText: String,
        title: String?,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit,
        onGoSignClick: () -> Unit
    ) {
        // A null or empty title falls back to the title string resource.
        val dialogTitle = if (TextUtils.isEmpty(title)) activity.getString(R.string.all_pay_balance_sign_title) else title
        val builder = HMUIDialogHelper.Builder02(activity)
        builder.setTitle(dialogTitle!!)
        // Placeholder content. The content view found by its tag below gets the parsed rich text
        // before the dialog is shown.
        builder.setContent(activity.getString(R.string.all_pay_balance_sign_title))
        builder.setCancelable(false)
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(activity.getString(R.string.all_pay_cancel))
            setType(1)
            setOnClickListener {
                HMUIDialogHelper.dismissDialog(it)
            }
        })
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(activity.getString(R.string.all_pay_go_to_sign))
            setType(0)
            setOnClickListener {
                HMUIDialogHelper.dismissDialog(it)
                reallyStartSign(onSuccess, onFailed)
                // This runs right after startSign is called and does not wait for the sign result
                // callbacks.
                onGoSignClick()
            }
        })
        val dialog = builder.build()
        // The cast throws if the built dialog has no view with this tag or that view is not a
        // TextView.
        val tvContent = dialog.findViewByTag("tag_content_text_view") as TextView
        tvContent.text = buildContentText(contentText)
        dialog.show()
    }
}
