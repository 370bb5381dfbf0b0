package com.cytavel.allpay.paycomponent.listener;

/**
 * The outcome of one payment through the cashier or a pay flow: success, or a code and message.
 */
public interface AggregateResultListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);
}
