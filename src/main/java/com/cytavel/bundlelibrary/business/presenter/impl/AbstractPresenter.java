package com.cytavel.bundlelibrary.business.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;

/**
 * Base of the presenters: holds the context and view, and a coroutine scope that ends when the
 * screen is destroyed.
 */
public abstract class AbstractPresenter implements BasePresenter {
    protected Context context;
    protected final CoroutineSupport coroutine = new CoroutineSupport();
    private final BaseView baseView;
    private boolean destroyed;

    public AbstractPresenter(Context context, BaseView view) {
        this.context = context;
        this.baseView = view;
    }

    protected BaseView getBaseView() {
        return baseView;
    }

    /** True once the screen is destroyed or finishing; late results are dropped then. */
    public boolean isDestroy() {
        return destroyed || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    protected String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        coroutine.cancel();
    }

    @Override
    public void onLowMemory() {
    }
}
