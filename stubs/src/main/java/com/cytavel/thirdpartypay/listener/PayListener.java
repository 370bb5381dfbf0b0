/*
 * Stand-in for the maker's bank pay SDK bridge (com.cytavel.thirdpartypay): the outcome of one
 * payment on a bank platform.
 */
package com.cytavel.thirdpartypay.listener;

public interface PayListener<T> {
    void onSuccess(T data);

    void onFailed(int errorCode, String message);
}
