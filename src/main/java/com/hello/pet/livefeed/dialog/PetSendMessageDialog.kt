/*
 * Shows a message input for the live room, optionally with a snapshot bitmap the user can choose
 * to attach, and passes the typed text and that choice to an ISendMessage callback. bindData
 * focuses the input and sets the attach toggle from a stored preference. show2 shows or hides the
 * snapshot preview, opens the keyboard after a short delay, and installs a global layout listener
 * on the activity's decor view plus a key listener on the input. Enter sends and dismisses, and
 * back-type keys dismiss. The layout listener also dismisses the dialog once the visible window
 * height grows again, which it reads as the keyboard closing. The attach choice lives inverted in
 * the preference pet_live_msg_send_un_select_picture, so later dialogs start from the same choice.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 直播间发送消息对话框
 */
class PetSendMessageDialog(
        context: Context,
        data: String,
        bitmap: Bitmap?,
        sendMsg: Companion.ISendMessage?
) : PetLiveDialog<String>(context, data) {

    companion object {
        interface ISendMessage {
            fun onSendMessage(msg: String, send_picture: Boolean)
        }
    }

    private var snapshot: Bitmap? = bitmap
    private var sendListener: Companion.ISendMessage? = sendMsg
    /**
     * The preference stores the opposite of the choice, so true means no picture; bindData sets
     * this field again from the same preference.
     */
    private var pictureSelected = !SPHandle.getInstance(context).getBoolean("pet_live_msg_send_un_select_picture")
    /**
     * Last visible window height seen by checkKeyboardVisibility; 0 means nothing has been
     * measured yet.
     */
    private var visibleHeight: Int = 0

    /**
     * Kept so checkKeyboardVisibility can remove this same listener instance from the decor view's
     * tree.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_send_layout
    }

    override fun bindData(data: String?) {
        // Only focus is requested here; the keyboard itself is opened later from show2.
        contentView?.findViewById<EditText>(R.id.et_send_message)?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        if (SPHandle.getInstance(context).getBoolean("pet_live_msg_send_un_select_picture")) {
            pictureSelected = false
            contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)?.setImageResource(R.drawable.pet_live_send_unselect_picture)
        } else {
            pictureSelected = true
            contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)?.setImageResource(R.drawable.pet_live_send_select_picture)
        }
        // Tapping the preview area flips the attach choice.
        contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.run {
            setOnClickListener {
                toggleSnapshotSelected(this@PetSendMessageDialog, it)
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so it opens the keyboard when it is hidden.
     * Nothing happens unless the input is currently shown.
     */
    private fun showKeyboard(dialog: PetSendMessageDialog) {
        dialog?.contentView?.findViewById<EditText>(R.id.et_send_message)?.run {
            if (isShown()) {
                val imm = dialog.context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                (imm as InputMethodManager)?.run {
                    toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }

    override fun show2() {
        super.show2()
        // Without a snapshot only the preview area is hidden; the stored attach choice is still
        // what gets passed to the callback.
        if (snapshot != null) {
            contentView?.findViewById<RoundedImageView>(R.id.riv_snapshot)?.run {
                setImageBitmap(snapshot)
            }
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.run {
                visibility = View.VISIBLE
            }
        }else{
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.run {
                visibility = View.GONE
            }
        }
        var dialog = this
        var contentView = this.contentView
        var editText: EditText? = contentView?.findViewById(R.id.et_send_message)
        editText?.run {
            // Delayed by 100 ms; showKeyboard does nothing if the input is still not shown at that
            // point.
            postDelayed({
                showKeyboard(dialog)
            }, 100)
        }

        // The decor view of the host activity's window is measured, not the dialog's own view, so
        // its visible frame reflects the keyboard covering the activity.
        var contextView: View? = { (context as Activity?)?.window?.decorView }.invoke()

        // Runs on every layout pass of the activity's view tree until checkKeyboardVisibility
        // removes it.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            checkKeyboardVisibility(contextView, dialog)
        }

        contextView?.viewTreeObserver?.run {
            addOnGlobalLayoutListener(layoutListener)
        }

        editText?.run {
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    return onEditorKey(dialog, v, keyCode, event)
                }

            })
        }

    }

    private fun onEditorKey(dialog: PetSendMessageDialog, v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Acts on any event that is not ACTION_UP, such as the key-down, so the up event of the
        // same enter press is not handled here again.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action != KeyEvent.ACTION_UP) {
            dialog?.run {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                (imm as InputMethodManager)?.run {
                    if (isActive) {
                        val editText: EditText? = contentView?.findViewById(R.id.et_send_message)
                        hideSoftInputFromWindow(editText?.windowToken, 0)
                    }
                }
                // The choice is re-read from the preference rather than taken from the field, so
                // the stored value decides what is sent.
                pictureSelected = !(SPHandle.getInstance(context).getBoolean("pet_live_msg_send_un_select_picture"))
                sendListener?.run {
                    // Sends the current text, or an empty string when there is none, together with
                    // the attach choice.
                    onSendMessage(contentView.findViewById<EditText>(R.id.et_send_message).text?.toString()
                            ?: "", pictureSelected)
                }
                // Clearing the text and dropping the snapshot before dismissing leaves no typed
                // text behind and releases the bitmap reference.
                contentView.findViewById<EditText>(R.id.et_send_message).text.clear()
                snapshot = null
                dialog.dialog.dismiss()
                return true
            }
        }
        // Back, home, menu and escape close the dialog and consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (keyCode == KeyEvent.ACTION_UP)
                return false
            dialog.dialog?.dismiss()
            return true
        }
        return false
    }

    /***
     * 根据键盘可视高度计算
     */
    private fun checkKeyboardVisibility(view: View?, dialog: PetSendMessageDialog) {
        // The first call only records the height. After that, a smaller height is logged as the
        // keyboard showing, and a larger one is taken as the keyboard closing: the listener is
        // removed, the content hidden and the dialog dismissed. Example: 2200 then 1300 logs it as
        // shown, and a later 2200 dismisses. An equal height changes nothing.
        val rect = Rect()
        view?.getWindowVisibleDisplayFrame(rect)
        val screenHeight = view?.height
        Log.d("信息流", "visibleHeight ${dialog.visibleHeight}---${rect.height()}")
        if (dialog.visibleHeight != 0) {
            if (dialog.visibleHeight > rect.height()) {
                Logger.debug("信息流", "键盘弹出")
            } else if (dialog.visibleHeight != rect.height()) {
                Logger.debug("信息流", "键盘隐藏¬")
                view?.viewTreeObserver?.run {
                    removeOnGlobalLayoutListener(dialog.layoutListener)
                }
                dialog.contentView?.run {
                    visibility = View.GONE
                }
                dialog.dialog?.dismiss()
            }
        }
        // Recorded on every pass, so each comparison is against the previous layout pass.
        dialog.visibleHeight = rect.height()
    }

    /**
     * Flips pictureSelected and persists the inverted value so onEditorKey and later dialogs see
     * it, then swaps the icon to match.
     */
    private fun toggleSnapshotSelected(dialog: PetSendMessageDialog, v: View?) {
        if (dialog.pictureSelected) {
            SPHandle.getInstance(dialog.context).putBoolean("pet_live_msg_send_un_select_picture", true)
            dialog.pictureSelected = false
            dialog.contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)?.setImageResource(R.drawable.pet_live_send_unselect_picture)
        } else {
            SPHandle.getInstance(dialog.context).putBoolean("pet_live_msg_send_un_select_picture", false)
            dialog.pictureSelected = true
            dialog.contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)?.setImageResource(R.drawable.pet_live_send_select_picture)
        }
    }

    private fun getStatusBarHeight(): Int {
        // 获取资源ID
        val resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return context.resources.getDimensionPixelSize(resourceId)
        }
        // 默认值
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics).toInt()
    }

}
