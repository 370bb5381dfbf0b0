package com.cytavel.allpay.agentpay.listener;

/**
 * The outcome a pay module reports for one payment.
 */
public interface IAllPayListener {
    void onSuccess(String result);

    void onFail(int code, String message);
}
