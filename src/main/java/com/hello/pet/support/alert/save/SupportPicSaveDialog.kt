package com.hello.pet.support.alert.save

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.saveToGallery

class SupportPicSaveDialog(var bitmap: Bitmap? = null) : DialogFragment() {

    fun reset() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //dialog的样式
        // STYLE_NO_TITLE        //无头
        // STYLE_NO_FRAME        //无框
        // STYLE_NO_INPUT        //不可输入
        // STYLE_NORMAL          //普通
        //THEME_HOLO_DARK        //holo主题-黑色背景
        //THEME_HOLO_LIGHT       //holo主题-高亮背景
        //THEME_DEVICE_DEFAULT_DARK   //跟随系统-黑色
        //THEME_DEVICE_DEFAULT_LIGHT  //跟随系统-白色

        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.support_pic_save_dialog, container, false)
        val btnSave: Button? = v.findViewById(R.id.btn_save)
        val btnCancel: Button? = v.findViewById(R.id.btn_cancel)

        btnSave?.setOnClickListener {
            saveImage(it)
        }

        btnCancel?.setOnClickListener {
           dismissOnClick(it)
        }


        //对话框贴底显示，宽度铺满
        val window = dialog?.window
        var attr = window?.attributes

        attr?.gravity = Gravity.BOTTOM
        attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window?.attributes = attr

        // The navigation bar is made transparent and system-window insets are fitted, so the
        // bottom-anchored sheet is not drawn under it.
        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(true)
            .init()

        return v
    }


    /**
     * The file name is the current time in milliseconds plus ".jpg", so two saves in the same
     * millisecond produce the same name.
     */
    private fun saveImage(view: View) {
        val time = System.currentTimeMillis()
        val image = "$time.jpg"

        val path = bitmap?.saveToGallery(requireContext(), image, "PET")
        // saveToGallery returns null on failure, and there is no bitmap in a dialog the system
        // restored. The dialog then stays open so the user can try again or cancel; it is
        // dismissed only after a successful save.
        if (path == null) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "保存成功",  Toast.LENGTH_LONG).show()
            dismiss()
        }
    }

    private fun dismissOnClick(it: View) {
        dismiss()
    }
}
