package com.cytavel.allpay.base.presenter.inter;

/**
 * A pay page's presenter, told of the page's lifecycle.
 */
public interface AllPayBasePresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
