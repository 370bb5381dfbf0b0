/*
 * Each test builds a bare Activity with Robolectric and shows the dialog against it, with a
 * listener that appends "confirm" or "cancel" to a list. It clicks one of the dialog's buttons and
 * then asserts three things: whether the dialog still shows, whether the activity is finishing,
 * and the exact list of answers. The list is an instance field, and JUnit makes a new instance per
 * test, so answers never carry over between tests.
 */
package com.ss.android.downloadlib.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reserve-Wi-Fi download dialog: shows, its buttons answer once and close its activity, back is held. */
@RunWith(RobolectricTestRunner.class)
public class ReserveWifiDialogTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * a() records "confirm" and b() records "cancel". The list shows which callback ran and how
     * many times.
     */
    private final d listener = new d() {
        @Override
        public void a() {
            answers.add("confirm");
        }

        @Override
        public void b() {
            answers.add("cancel");
        }
    };

    @Test
    public void confirmAnswersOnceAndFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        e dialog = new e(activity, listener);
        dialog.show();
        assertTrue(dialog.isShowing());

        // Only a key-down back event is sent. The dialog is expected to stay on screen afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back is held", dialog.isShowing());

        dialog.findViewById(R.id.confirm_tv).performClick();
        // The second click is deliberate: the answer list must still hold a single "confirm"
        // afterwards.
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(List.of("confirm"), answers);
    }

    @Test
    public void cancelAnswersNo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        e dialog = new e(activity, listener);
        dialog.show();
        // Under Robolectric, SystemClock.sleep advances the simulated clock by 600 ms rather than
        // blocking the test thread.
        SystemClock.sleep(600);
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("cancel"), answers);
    }
}
