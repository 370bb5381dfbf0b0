/*
 * Builder collects texts, listeners and options. build then either shows the caller's content view
 * as it is, or assembles a column of title, message and a row of buttons. Each button runs its
 * listener with the dialog and its BUTTON_ constant, then dismisses the dialog. setWidth changes
 * only the width of the built dialog's window.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog: a title, a message and up to two buttons, or a content view of the
 * caller's own. Built through its Builder.
 */
public class EasyBikeDialog extends Dialog {

    protected EasyBikeDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set; build sets the
        // content only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the dialog's width in pixels. */
    public void setWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            // The height stays wrap-content, so the dialog grows with its content.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View contentView;
        /**
         * A touch outside cancels the dialog unless the caller turns this off.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public EasyBikeDialog build() {
            final EasyBikeDialog dialog = new EasyBikeDialog(context);
            // Applied before either branch, so it holds for custom content too.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // A custom content view replaces the whole built layout; any title, message or buttons
            // that were set are ignored.
            if (contentView != null) {
                dialog.setContentView(contentView);
                return dialog;
            }
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // 16 dp converted to pixels: at density 2.0 this is 32 px on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding, padding, padding);
            // A null or empty title adds no view; the same holds for the message below.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(17);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setGravity(Gravity.CENTER);
                root.addView(messageView);
            }
            // The button row is always added, even when neither button is set.
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Added negative first, so it sits on the left and the positive button on the right.
            addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final EasyBikeDialog dialog, LinearLayout buttons, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            // A button without text is not shown, so its listener can never run.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before the dismiss; with no listener, the button only
                        // dismisses.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            // Zero width with weight 1 splits the row evenly: two buttons get half each, one
            // button fills it.
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
