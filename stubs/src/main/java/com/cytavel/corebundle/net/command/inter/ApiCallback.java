/*
 * Stand-in for the maker's core library (com.cytavel.corebundle): how an API command reports back
 * (a result, a failure with its code and message, or a cancel); isDestroy() tells the command
 * that the caller is gone and wants no more calls.
 */
package com.cytavel.corebundle.net.command.inter;

public interface ApiCallback<Result> {
    void onApiSuccess(Result result);

    void onFailed(int errCode, String msg);

    void onCanceled();

    boolean isDestroy();
}
