/*
 * Stand-in for the maker's UI kit dialogs (com.cytavel.ui.app.dialog): Builder02 makes a dialog
 * with a title, a message and buttons, Builder04 one with a title and buttons; built on AppCompat's
 * AlertDialog. A button of kind 1 is the negative one, any other the positive one.
 */
package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds dialogs from a title, a message and button params: build() makes an HMUIAlertDialog,
 * while a() makes an AppCompat AlertDialog whose buttons are rewired once shown, so a tap runs its
 * listener and closes only when dismissOnClick is set. dismiss walks up from a view to find the
 * HMUIAlertDialog holding it.
 */
public final class HMUIDialogHelper {
    private HMUIDialogHelper() {
    }

    public static class Builder02 {
        final Context context;
        String title;
        String message;
        final List<IDialogContentProvider.ButtonParams> buttons = new ArrayList<>();

        public Builder02(Context context) {
            this.context = context;
        }

        public Builder02 a(String title) {
            this.title = title;
            return this;
        }

        public Builder02 b(String message) {
            this.message = message;
            return this;
        }

        public Builder02 a(IDialogContentProvider.ButtonParams button) {
            buttons.add(button);
            return this;
        }

        boolean cancelable = true;

        public Builder02 setTitle(String title) {
            return a(title);
        }

        public Builder02 setMessage(String message) {
            return b(message);
        }

        public Builder02 setContent(String content) {
            return b(content);
        }

        public Builder02 setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder02 addButton(IDialogContentProvider.ButtonParams button) {
            return a(button);
        }

        /** The dialog as an HMUIAlertDialog, whose content text view carries the tag "tag_content_text_view". */
        public HMUIAlertDialog build() {
            HMUIAlertDialog dialog = new HMUIAlertDialog(context, title, message, buttons);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public Dialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
            if (message != null) {
                builder.setMessage(message);
            }
            for (IDialogContentProvider.ButtonParams button : buttons) {
                if (button.type == 1) {
                    builder.setNegativeButton(button.text, null);
                } else {
                    builder.setPositiveButton(button.text, null);
                }
            }
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(d -> {
                for (IDialogContentProvider.ButtonParams button : buttons) {
                    Button view = dialog.getButton(button.type == 1 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE);
                    view.setOnClickListener(v -> {
                        if (button.listener != null) {
                            button.listener.onClick(v);
                        }
                        if (button.dismissOnClick) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            return dialog;
        }
    }

    /** Closes the HMUIAlertDialog that shows this view (e.g. a button's click). */
    public static void dismiss(android.view.View view) {
        HMUIAlertDialog dialog = HMUIAlertDialog.of(view);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(android.view.View view) {
        dismiss(view);
    }

    public static class Builder04 extends Builder02 {
        public Builder04(Context context) {
            super(context);
        }

        @Override
        public Builder04 a(String title) {
            super.a(title);
            return this;
        }

        @Override
        public Builder04 a(IDialogContentProvider.ButtonParams button) {
            super.a(button);
            return this;
        }
    }
}
