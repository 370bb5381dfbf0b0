/*
 * Wraps a single numeric EditText in a LinearLayout and turns what is typed into finished-code
 * reports for one OnInputFinishedListener. The init block sets up the field and connects two paths
 * to the listener: the text watcher fires when the length reaches CODE_LENGTH, and the editor
 * action fires on the done key with whatever text is there. Callers set the listener, call
 * active() to focus the field and raise the keyboard, and call clearInputString() to start over.
 */
package com.cytavel.userbundle.pet.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter

/**
 * The SMS code input: reports the code once all CODE_LENGTH digits are typed, or whatever is
 * typed when the keyboard's done key is pressed.
 */
class VerificationInputEditTextGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val input = EditText(context)
    private var listener: IInputEditTextGroupPresenter.OnInputFinishedListener? = null

    init {
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.imeOptions = EditorInfo.IME_ACTION_DONE
        // The length filter caps input at CODE_LENGTH, so the watcher can test for equality;
        // pasting eight digits keeps the first six and reports them.
        input.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        input.letterSpacing = 1f
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == CODE_LENGTH) {
                    listener?.onInputFinished(s.toString())
                }
            }
        })
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Reports the current text even when it is shorter than CODE_LENGTH or empty.
                listener?.onInputFinished(v.text.toString())
                true
            } else {
                false
            }
        }
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnInputFinishedListener(listener: IInputEditTextGroupPresenter.OnInputFinishedListener?) {
        this.listener = listener
    }

    /** Focuses the input and opens the keyboard. */
    fun active() {
        input.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    fun clearInputString() {
        // Setting empty text runs the watcher with length 0, which reports nothing.
        input.setText("")
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
