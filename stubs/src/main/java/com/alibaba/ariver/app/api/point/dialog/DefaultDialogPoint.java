// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the default container dialog, a platform AlertDialog (the negative button cancels it)
package com.alibaba.ariver.app.api.point.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class DefaultDialogPoint implements DialogPoint {
    @Override
    public Dialog createDialog(Activity activity, final CreateDialogParam param) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(param.title)
                .setMessage(param.message)
                .setPositiveButton(param.positiveString, param.positiveListener)
                .setNegativeButton(param.negativeString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (param.negativeListener != null) {
                            param.negativeListener.onClick(dialog, which);
                        }
                        dialog.cancel();
                    }
                });
        builder.setOnCancelListener(param.cancelListener);
        return builder.create();
    }
}
