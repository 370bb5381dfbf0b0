/*
 * Stand-in for the maker's UI library (com.cytavel.ui): a loading dialog with the spinner beside
 * its message. Built through its Builder (setText/setMessage, create/build).
 */
package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a spinner left of its message in a plain Dialog; the Builder turns a null message into an
 * empty string.
 */
public class HMUILoadingDialogHorizontal extends Dialog {
    private final TextView messageView;

    protected HMUILoadingDialogHorizontal(Context context, CharSequence message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setText(message);
        root.addView(messageView);
        setContentView(root);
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

        public Builder setText(CharSequence text) {
            return setMessage(text);
        }

        public HMUILoadingDialogHorizontal build() {
            return new HMUILoadingDialogHorizontal(context, message);
        }

        public HMUILoadingDialogHorizontal create() {
            return build();
        }
    }
}
