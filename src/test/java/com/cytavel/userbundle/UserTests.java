package com.cytavel.userbundle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** What the user screens' tests share: waiting for the backend, a logged-in user, the next screen. */
public final class UserTests {
    private UserTests() {
    }

    /** Runs the main looper until the condition holds (the backend answers on its own threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view and lets the main looper run what the tap posted (ButterKnife takes one tap per frame). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed user in directly (a session on the server, stored in the app). */
    public static void loginAs(BackendServer server, String userId, String mobile) {
        String token = server.state().newSession(userId);
        DBAccessor.getInstance().getUserAccessor().setUserId(userId);
        DBAccessor.getInstance().getUserAccessor().setMobile(mobile);
        DBAccessor.getInstance().getUserAccessor().setToken(token);
        Fetch.setToken(token);
    }

    /** Waits for the app to start a screen of that type (passing over others), then creates and shows it. */
    public static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    /** Waits for the app to start a screen of that type and returns its intent; others are passed over. */
    public static Intent startedIntent(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return false;
        });
        return found[0];
    }

    /** Whether a TextView under the view shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
