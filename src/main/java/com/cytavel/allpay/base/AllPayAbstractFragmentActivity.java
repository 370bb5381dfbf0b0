/*
 * Base activity for the pay screens. It wraps the base context through SystemUtils, owns a
 * CoroutineSupport for the activity's lifetime and offers a keyboard-hiding helper.
 */
package com.cytavel.allpay.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.allpay.utils.SystemUtils;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;

public abstract class AllPayAbstractFragmentActivity extends AppCompatActivity {

    protected CoroutineSupport coroutineSupport;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SystemUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and cancelled in onDestroy, so subclasses may use it only
        // between those two callbacks.
        coroutineSupport = new CoroutineSupport();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so the call is skipped.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        coroutineSupport.cancel();
    }

    /**
     * The empty body skips super, so the framework's default state saving does not run for
     * subclasses.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
