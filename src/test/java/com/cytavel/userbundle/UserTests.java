package com.cytavel.userbundle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;

import stubs.backend.BackendServer;

/** What the user screens' tests share besides MeTests' waiting and next screen: a tap, a logged-in user with a mobile. */
public final class UserTests {
    private UserTests() {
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
}
