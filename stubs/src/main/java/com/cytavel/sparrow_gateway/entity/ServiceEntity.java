/*
 * Stand-in for the maker's sparrow bridge (com.cytavel.sparrow_gateway.entity): one call of a
 * sparrow method: the caller's parameters and the callback that takes the answer.
 */
package com.cytavel.sparrow_gateway.entity;

import android.content.Context;

import java.util.Map;

public class ServiceEntity {
    public final Context applicationContext;
    public final Map<String, Object> params;
    public final Callback callback;

    public ServiceEntity(Context applicationContext, Map<String, Object> params, Callback callback) {
        this.applicationContext = applicationContext;
        this.params = params;
        this.callback = callback;
    }

    public interface Callback {
        void onCallback(Object result);
    }
}
