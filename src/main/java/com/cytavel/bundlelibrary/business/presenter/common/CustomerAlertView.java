/*
 * A screen shows a confirm and cancel alert through one of two overloads; the longer one also
 * reports when the alert is dismissed. Each listener interface carries a single callback.
 */
package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A confirm/cancel alert; type 1 is the single shared alert of a screen.
 */
public interface CustomerAlertView extends BaseView {
    void showAlert(int type, CharSequence title, CharSequence msg, String positiveText, String negativeText, OnConfirmListener confirmListener, OnCancelListener cancelListener);

    /**
     * Same as the shorter overload, with dismissListener told when the alert goes away.
     */
    void showAlert(int type, CharSequence title, CharSequence msg, String positiveText, String negativeText, OnConfirmListener confirmListener, OnCancelListener cancelListener, OnDismissListener dismissListener);

    interface OnConfirmListener {
        void onConfirm();
    }

    interface OnCancelListener {
        void onCancel();
    }

    interface OnDismissListener {
        void onDismiss();
    }
}
