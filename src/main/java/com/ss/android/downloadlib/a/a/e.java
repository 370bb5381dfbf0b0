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
    private View a, b;
    private boolean e;

    private c d;
    private d c;
    private Activity f;

    public e(Activity activity, d listener) {
        this(activity, listener, null);
    }

    /**
     * The listener must not be null, because every dismiss calls it. A null layout provider falls
     * back to the built-in layout and ids.
     */
    public e(Activity activity, d listener, c layoutProvider) {
        super(activity, R.style.ttdownloader_translucent_dialog);

        this.f = activity;
        this.c = listener;
        this.d = layoutProvider;
        // Together with the back key swallowed in dispatchKeyEvent, only the two buttons or a
        // direct dismiss close the dialog.
        this.setCancelable(false);
        d();
    }

    private void d() {
        setContentView(LayoutInflater
            .from(f.getApplicationContext())
            .inflate(a(), null));

        // A provider's ids must exist in its layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        a = this.findViewById(b());
        b = this.findViewById(c());

        a.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck b = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!b.isClickAllowed()) {
                    return;
                }
                e.this.e();
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapCheck b = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!b.isClickAllowed()) {
                    return;
                }
                e.this.f();
            }
        });
    }

    private void e() {
        // Set before dismiss, which reads this flag to choose the callback.
        this.e = true;
        dismiss();
    }

    private void f() {
        dismiss();
    }

    @Override
    public int a() {
        return d != null ? d.a() :
            R.layout.ttdownloader_dialog_reserve_wifi;
    }

    @Override
    public int b() {
        return d != null ? d.b() : R.id.confirm_tv;
    }

    @Override
    public int c() {
        return d != null ? d.c() : R.id.cancel_tv;
    }


    /**
     * Also finishes the host activity. Any dismiss not preceded by confirm reports through b().
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!f.isFinishing()) {
            f.finish();
        }
        if (e) {
            c.a();
        } else {
            c.b();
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
