/*
 * Checks visitor mode's privacy prompt with no backend. Tapping the all-functions entry shows the
 * privacy dialog fragment; declining brings up a second dialog, and leaving from it closes both
 * without storing consent or finishing the screen. A later touch on the content image asks again.
 */
package com.pet.business.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;

import com.hello.pet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorPrivacyTest {
    private VisitorActivity visitor;

    @Before
    public void setUp() {
        visitor = Robolectric.buildActivity(VisitorActivity.class).setup().get();
    }

    private DialogFragment privacy() {
        // Fragment transactions run through the main looper, so it is drained first; otherwise a
        // just-shown fragment may not be found and null would read as closed.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) visitor.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
    }

    private boolean agreed() {
        // Consent is read from the same preference file and key the app writes; false is the
        // default when nothing was saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
                .getBoolean("sp_is_user_agree_privacy", false);
    }

    @Test
    public void disagreeAsksAgainAndStaysInVisitorMode() {
        visitor.findViewById(R.id.allFunction).performClick();
        privacy().getView().findViewById(R.id.disagree).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotNull(next.findViewById(R.id.content_tv));
        next.findViewById(R.id.sign_out_tv).performClick();
        assertNull(privacy());
        assertFalse(agreed());
        assertFalse(visitor.isFinishing());

        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at 1,1 is dispatched, with no click, and that alone must raise the
        // prompt again.
        visitor.findViewById(R.id.contentImg).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(privacy());
    }
}
