// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: what a container dialog shows
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

public class CreateDialogParam {
    public String title;
    public String message;
    public String positiveString;
    public String negativeString;
    public String align;
    public String positiveTextColor;
    public String cancelColor;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreateDialogParam(String title, String message, String positiveString, String negativeString, String align) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
        this.align = align;
    }
}
