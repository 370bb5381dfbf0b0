package com.cytavel.bundlelibrary.business.presenter.inter;

/**
 * The screen lifecycle a presenter follows (BaseActivity forwards it).
 */
public interface BasePresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
