/*
 * Stand-in for the maker's UI library (com.cytavel.ui): a loading dialog showing a spinner and a
 * message. Built through its Builder (setMessage, build).
 */
package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a spinner above a message in a plain Dialog; every Builder method funnels into setMessage
 * and build, and a null message becomes an empty string.
 */
public class HMUILoadingDialog extends Dialog {
    private final TextView messageView;

    protected HMUILoadingDialog(Context context, CharSequence message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        setContentView(root);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public static class Builder {
        private final Context context;
        private CharSequence message = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message == null ? "" : message;
            return this;
        }

        public HMUILoadingDialog build() {
            return new HMUILoadingDialog(context, message);
        }

        public Builder setText(CharSequence text) {
            return setMessage(text);
        }

        public Builder setTipWord(CharSequence tipWord) {
            return setMessage(tipWord);
        }

        public Builder a(String message) {
            return setMessage(message);
        }

        public HMUILoadingDialog create() {
            return build();
        }

        public HMUILoadingDialog d() {
            return build();
        }
    }
}
