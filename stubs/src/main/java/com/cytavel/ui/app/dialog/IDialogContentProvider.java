/*
 * Stand-in for the maker's UI kit (com.cytavel.ui.app.dialog): what a dialog shows; a button is
 * its text, its kind (1 the cancel side, 0 the confirm side), whether a tap closes the dialog and
 * its click listener.
 */
package com.cytavel.ui.app.dialog;

import android.view.View;

public interface IDialogContentProvider {

    class ButtonParams {
        int type;
        boolean dismissOnClick = true;
        String text;
        View.OnClickListener listener;

        public ButtonParams a(int type) {
            this.type = type;
            return this;
        }

        public ButtonParams a(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public ButtonParams a(String text) {
            this.text = text;
            return this;
        }

        public ButtonParams a(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ButtonParams setText(String text) {
            return a(text);
        }

        public ButtonParams setType(int type) {
            return a(type);
        }

        public ButtonParams setStyle(int style) {
            return a(style);
        }

        public ButtonParams setOnClickListener(View.OnClickListener listener) {
            return a(listener);
        }
    }
}
