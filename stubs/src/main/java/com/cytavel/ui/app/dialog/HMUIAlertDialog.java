/*
 * Stand-in for the maker's UI kit dialogs (com.cytavel.ui.app.dialog): an alert dialog with a
 * title, a content text (tagged "tag_content_text_view") and a row of buttons (kind 1 on the
 * cancel side); a button's tap runs its listener, then closes the dialog when it should.
 */
package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HMUIAlertDialog extends Dialog {
    public static final String TAG_CONTENT = "tag_content_text_view";
    private static final Map<View, HMUIAlertDialog> SHOWING = new WeakHashMap<>();

    private final LinearLayout root;

    public HMUIAlertDialog(Context context, String title, CharSequence content, List<IDialogContentProvider.ButtonParams> buttons) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setTag(TAG_CONTENT);
        contentView.setText(content);
        root.addView(contentView);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (IDialogContentProvider.ButtonParams params : buttons) {
            Button button = new Button(context);
            button.setText(params.text);
            button.setOnClickListener(v -> {
                if (params.listener != null) {
                    params.listener.onClick(v);
                }
                if (params.dismissOnClick && isShowing()) {
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            if (params.type == 1) {
                row.addView(button, 0, lp);
            } else {
                row.addView(button, lp);
            }
        }
        root.addView(row);
        setContentView(root);
        SHOWING.put(root, this);
    }

    /** The view carrying this tag in the dialog's content, or null. */
    public View findViewByTag(String tag) {
        return root.findViewWithTag(tag);
    }

    /** The HMUIAlertDialog whose content holds this view, or null. */
    static HMUIAlertDialog of(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            HMUIAlertDialog dialog = SHOWING.get(v);
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }
}
