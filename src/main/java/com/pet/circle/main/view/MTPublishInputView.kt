/*
 * A LinearLayout that inflates a text box and a counter label, and keeps the counter showing typed
 * length over a maximum. Each text change re-renders the counter first and then calls the optional
 * listener. Changing the limit re-renders the counter at once. The publish check compares
 * untrimmed length with the limit and shows a toast when over.
 */
package com.pet.circle.main.view

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.hello.pet.R
import com.cytavel.ui.widget.HMUIToast
import com.pet.circle.main.adapter.MTTextWatcherAdapter
import kotlinx.android.synthetic.main.mt_view_publish_input.view.*

/**
 *
 * Description: 发布输入框，带字数统计
 * @param context
 * @param attrs
 * @param defStyleAttr
 */
class MTPublishInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    //字数限制
    private var textSize = 1000

    // Only one listener is kept; setting another replaces it.
    private var textChangeListener: (() -> Unit)? = null

    init {
        View.inflate(getContext(), R.layout.mt_view_publish_input, this)
        contentEdt.addTextChangedListener(object: MTTextWatcherAdapter() {
            override fun afterTextChanged(p0: Editable?) {
                // Uses raw length, spaces included: 1001 characters with a limit of 1000 renders
                // 1001 in red.
                limitTv.text = renderLimitText(textSize, p0?.length?: 0)

                textChangeListener?.invoke()
            }
        })
        // Initial render, so the label reads 0/1000 before any typing.
        limitTv.text = renderLimitText(textSize, contentEdt?.text?.length ?: 0)
    }

    //获取输入内容（去除首尾空白）
    fun getInputText(): String = contentEdt.text.toString().trim()

    //设置输入框提示
    fun setInputHint(hint: String) {
        contentEdt.hint = hint
    }
    // 设置输入框内容
    fun setInputText(text: String?){
        contentEdt.setText(text)
    }

    //设置输入框最大字数
    fun setTextSize(size: Int) {
        textSize = size
        // Re-renders at once, so a new limit shows without waiting for input.
        limitTv.text = renderLimitText(textSize, contentEdt?.text?.length ?: 0)
    }

    fun setTextChangeListener(listener: () -> Unit) {
        textChangeListener = listener
    }

    //是否为空
    fun isInputEmpty(): Boolean {
        // Checks trimmed text, so whitespace-only input counts as empty.
        return getInputText().isNullOrBlank()
    }

    //输入框
    fun getEditText(): MTScrollEditText {
        return contentEdt
    }

    //是否可以执行下一步操作，超出字数时提示
    fun isEnabledPublish(): Boolean {
        // Compares untrimmed length; a length equal to the limit passes.
        return if (contentEdt.text.length > textSize) {
            HMUIToast.toast(context, String.format("最多只能输入%d字呦", textSize))
            false
        } else {
            true
        }
    }

    //渲染已输入字数/最大字数，超出时已输入字数标红
    fun renderLimitText(maxTextLength: Int, currentTextLength: Int): Spanned {
        // Strictly greater, so exactly the limit stays black.
        val lengthStr = if (currentTextLength > maxTextLength) {
            "<font color=\"#FF0000\">%d</font>/<font color=\"#000000\">%d</font>"
        } else {
            "<font color=\"#000000\">%d</font>/<font color=\"#000000\">%d</font>"
        }

        return Html.fromHtml(String.format(lengthStr, currentTextLength, maxTextLength))
    }

}
