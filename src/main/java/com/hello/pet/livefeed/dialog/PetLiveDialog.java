/*
 * Base for bottom-anchored popup dialogs: the constructor creates the dialog with the
 * bottom-dialog style, inflates the subclass layout as its content, lets the subclass fill it from
 * the data, widens it to the screen width unless the subclass opts out, then sets gravity,
 * outside-touch cancel and animation, so callers only need show2.
 */
package com.hello.pet.livefeed.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.hello.pet.R;

public abstract class PetLiveDialog<T> {
    protected Context context;
    protected T data;
    protected View contentView;
    protected Dialog dialog;

    public PetLiveDialog(Context context, T data) {
        this.context = context;
        this.data = data;

        dialog = new Dialog(context,R.style.PetLiveBottomDialog);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog.setContentView(contentView);
        // This runs inside the base constructor, so a subclass's own field initializers have not
        // yet executed when getLayoutId or bindData is called.
        bindData(data);

        if (isFullWidth()) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            contentView.setLayoutParams(layoutParams);
        }

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //可设置dialog的位置
        dialog.setCanceledOnTouchOutside(true); //设置点击屏幕其他地方关闭dialog
        window.setWindowAnimations(R.style.PetLiveBottomDialog_Animation);
    }

    /**
     * Package-private abstract methods, so only subclasses in this package can implement them.
     */
    abstract int getLayoutId();

    abstract void bindData(T data);

    protected boolean isFullWidth(){
        return true;
    }


    public void show2(){
        dialog.show();
    }
}
