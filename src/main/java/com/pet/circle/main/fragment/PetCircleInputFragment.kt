/*
 * A bottom-styled dialog collects a line of text and hands it to a publish callback, staying open
 * afterwards. Once its view exists, a delayed step focuses the input, raises the soft keyboard and
 * keeps the InputMethodManager, then starts a keyboard watcher that closes the dialog when the
 * keyboard is later hidden. The close view and the root view both hide the keyboard before
 * dismissing. The fragment implements DialogInterface itself so it can pass itself to onDismiss.
 */
package com.pet.circle.main.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.support.utils.KeyBoardUtil
import com.cytavel.ads.ext.setDoubleClickListener
import com.pet.circle.main.utils.setOnSafeClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetCircleInputFragment @JvmOverloads constructor(
    private val hintText: String? = null,
    private val publishListener: PetCircleInputFragment.Companion.OnPublishListener? = null
) : DialogFragment(), DialogInterface {

    /**
     * Kept so hideKeyboard can find the input after onViewCreated has returned.
     */
    private var rootView: View? = null
    /**
     * Stays null until the delayed focus step runs, so closing within the first 250 ms dismisses
     * without hiding the keyboard.
     */
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Created only in observeKeyboard; its listener is cleared in onDestroyView so no callback
     * outlives the view.
     */
    private var keyBoardUtil: KeyBoardUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PetCircleBottomDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pet_circle_input_fragment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyBoardUtil?.setKeyboardListener(null)
    }

    override fun onStart() {
        super.onStart()


        // With padding and background cleared and the window stretched to MATCH_PARENT, the
        // layout, not the dialog frame, decides what is drawn across the screen.
        dialog?.window?.decorView?.setPadding(0,0,0,0)
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view
        view.findViewById<EditText>(R.id.editText).hint=hintText
        // 延迟显示键盘
        view.findViewById<EditText>(R.id.editText).postDelayed({
            // 聚焦输入框
            view.findViewById<EditText>(R.id.editText).requestFocus()

            // 显示键盘
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager = imm
            imm?.showSoftInput(view.findViewById<EditText>(R.id.editText), InputMethodManager.SHOW_IMPLICIT)

            // Started only after the keyboard request, so its visibility check can see the raised
            // keyboard; the check runs about 750 ms after view creation (250 + 500).
            observeKeyboard()
        }, 250)



        view.findViewById<Button>(R.id.btnPublish).setOnSafeClickListener {
            val content = view.findViewById<EditText>(R.id.editText).text.toString()

            // TextUtils.isEmpty rejects only zero length, so "" is skipped but "  " is published.
            if (!TextUtils.isEmpty(content)) {
                publishListener?.onPublish(content)
            }
        }
        view.findViewById<View>(R.id.viewClose).setDoubleClickListener {
            hideKeyboardAndDismiss()
        }
        view.setDoubleClickListener {
            hideKeyboardAndDismiss()
        }
    }

    /**
     * 键盘收起时关闭对话框
     */
    private fun observeKeyboard() {
        // 延迟 500 毫秒
        lifecycleScope.launch(Dispatchers.IO) {
            delay(500)
            withContext(Dispatchers.Main) {
                val activity: Activity? = activity
                keyBoardUtil = activity?.let { KeyBoardUtil(it) { } }
                // If the keyboard is not showing at this check, no listener is set and only the
                // close taps dismiss the dialog.
                val visible = keyBoardUtil?.isKeyboardShowing() ?: false
                if (visible) {
                    keyBoardUtil?.setKeyboardListener { isShowKeyboard ->
                        if (!isShowKeyboard) {
                            // Passes the fragment itself as the DialogInterface, then the listener
                            // removes itself so later keyboard changes do nothing.
                            onDismiss(this@PetCircleInputFragment)
                            keyBoardUtil?.setKeyboardListener(null)
                        }
                    }
                }
            }
        }
    }


    /**
     * 隐藏键盘并关闭对话框
     */
    private fun hideKeyboardAndDismiss() {
        // Hiding comes first because it needs the input's window token while the view is still
        // attached.
        hideKeyboard()
        dismissAllowingStateLoss()
    }


    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        inputMethodManager?.hideSoftInputFromWindow(rootView?.findViewById<EditText>(R.id.editText)?.windowToken, 0)
    }

    /**
     * Left empty, so cancel calls through DialogInterface have no effect.
     */
    override fun cancel() {
    }

    companion object {

        fun interface OnPublishListener {
            fun onPublish(content: String)
        }
    }
}
