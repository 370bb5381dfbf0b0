/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core.callback): an
 * RxJava 2 observer of a gateway reply. A success reply goes to onApiSuccess with its data, a
 * token error to notLoginOrTokenInvalid, any other code to onApiFailed; a call that got no reply
 * goes to onApiFailed with HiResponse.CODE_NETWORK_ERROR (or the HTTP status).
 */
package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public abstract class ApiObserver<T> implements Observer<HiResponse<T>> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HiResponse<T> response) {
        if (response.isSuccess()) {
            onApiSuccess(response.getData());
        } else if (response.isTokenError()) {
            notLoginOrTokenInvalid();
        } else {
            onApiFailed(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        int code = e instanceof HttpException ? ((HttpException) e).code() : HiResponse.CODE_NETWORK_ERROR;
        onApiFailed(code, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public void onApiSuccess(T data) {
    }

    public void onApiFailed(int code, String msg) {
    }

    public void notLoginOrTokenInvalid() {
    }
}
