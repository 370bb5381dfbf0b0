/*
 * Part of the stand-in for the maker's networking library (com.cytavel.networking.http.core):
 * lets gateway services return an RxJava 2 Observable of their reply (consumed by
 * callback.ApiObserver). The call is made asynchronously when subscribed; the reply is emitted
 * once, and a failed call or HTTP error status goes to onError.
 */
package com.cytavel.networking.http.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

final class ObservableCallAdapter extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        Type replyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return replyType;
            }

            @Override
            public Observable<Object> adapt(Call<Object> call) {
                return Observable.create(emitter -> {
                    Call<Object> running = call.clone();
                    emitter.setCancellable(running::cancel);
                    running.enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> c, Response<Object> response) {
                            if (!response.isSuccessful()) {
                                emitter.tryOnError(new HttpException(response));
                            } else if (response.body() == null) {
                                emitter.tryOnError(new IOException("empty reply from " + c.request().url()));
                            } else {
                                emitter.onNext(response.body());
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> c, Throwable error) {
                            emitter.tryOnError(error);
                        }
                    });
                });
            }
        };
    }
}
