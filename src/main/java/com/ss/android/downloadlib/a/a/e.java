/*
 * Shows a non-cancelable translucent dialog with confirm and cancel views; once dismissed, it
 * finishes its host activity and reports the choice to a listener. Layout and view ids come from
 * its own a(), b() and c(), which defer to an optional provider and otherwise fall back to the
 * built-in layout and ids. Clicks pass through a per-button double-tap check, a confirm click sets
 * a flag, and dismiss() reads that flag to call the listener's a() or b().
 */
package com.ss.android.downloadlib.a.a;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.hello.pet.R;
import com.cytavel.atlas.utils.DoubleTapCheck;

/**
 * Dialog to help user reserve net for download
 */
public class e extends Dialog implements c {
    private View confirmView, cancelView;
    /**
     * Set only by a confirm click and never cleared; dismiss() uses it to choose listener.a() over
     * listener.b().
     */
    private boolean confirmed;

    /**
     * Optional; when null, a(), b() and c() return the default layout and ids.
     */
    private c layoutProvider;
    private d listener;
    private Activity activity;

    public e(Activity activity, d listener) {
        this(activity, listener, null);
    }

    /**
     * setCancelable(false) and the back-key intercept below mean the dialog closes only through
     * one of its two buttons or an explicit dismiss().
     */
    public e(Activity activity, d listener, c layoutProvider) {
        super(activity, R.style.ttdownloader_translucent_dialog);

        this.activity = activity;
        this.listener = listener;
        this.layoutProvider = layoutProvider;
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        // Inflates with the application context and no parent. The ids from b() and c() must exist
        // in this layout, or findViewById returns null and setOnClickListener throws.
        setContentView(LayoutInflater
            .from(activity.getApplicationContext())
            .inflate(a(), null));

        confirmView = this.findViewById(b());
        cancelView = this.findViewById(c());

        confirmView.setOnClickListener(new View.OnClickListener() {
            // Each button keeps its own check, so a fast tap on one does not block the other.
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.isClickAllowed()) {
                    return;
                }
                onConfirmClick();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!tapCheck.isClickAllowed()) {
                    return;
                }
                onCancelClick();
            }
        });
    }

    private void onConfirmClick() {
        this.confirmed = true;
        dismiss();
    }

    private void onCancelClick() {
        dismiss();
    }

    @Override
    public int a() {
        return layoutProvider != null ? layoutProvider.a() :
            R.layout.ttdownloader_dialog_reserve_wifi;
    }

    @Override
    public int b() {
        return layoutProvider != null ? layoutProvider.b() : R.id.confirm_tv;
    }

    @Override
    public int c() {
        return layoutProvider != null ? layoutProvider.c() : R.id.cancel_tv;
    }


    @Override
    public void dismiss() {
        // Every call runs these steps, whether it comes from a button or not. The host activity is
        // finished unless it is already finishing, and then the listener is notified.
        super.dismiss();
        if (!activity.isFinishing()) {
            activity.finish();
        }
        if (confirmed) {
            listener.a();
        } else {
            listener.b();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //add the method to intercept event of back press
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
