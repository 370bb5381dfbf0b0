package com.cytavel.allpay.sign;

/**
 * The outcome of a sign, unsign or freeze request.
 */
public interface OnSignResultListener {
    void onSuccess();

    void onFail(int code, String msg);
}
