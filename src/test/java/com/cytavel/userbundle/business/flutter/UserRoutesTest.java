/*
 * Three checks of shared user plumbing against the stub backend. One covers a router route
 * answered through OnCompleteListener. Another covers invalid-token handling on a must-login
 * screen. The last covers error display in EasyApiCallback. Results go into one-element arrays so
 * the anonymous callbacks can write to them.
 */
package com.cytavel.userbundle.business.flutter;

import static com.cytavel.userbundle.UserTests.loginAs;
import static com.pet.business.MeTests.started;
import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.easyHttp.EasyApiCallback;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.net.SendSmsCodeRequest;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserRoutesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** UserInfoFlutterHandler answers its route with 200. */
    @Test
    public void userInfoRouteIsHandled() {
        // The assert right after start needs the route to finish before start returns.
        int[] result = new int[1];
        HelloRouter.build(RuntimeEnvironment.getApplication(), "/user/flutter/userInfo").onComplete(new OnCompleteListener() {
            @Override
            public void onSuccess(HelloUriRequest request) {
                result[0] = 200;
            }

            @Override
            public void onError(HelloUriRequest request, int resultCode) {
                result[0] = resultCode;
            }
        }).start();
        assertEquals(200, result[0]);
    }

    /** A must-login call with an invalid token shows the error, clears the session and opens the login. */
    @Test
    public void invalidTokenLeadsToLogin() {
        loginAs(server, "u1", "13800000001");
        // Ends the server session for the stored token, so the screen's next authenticated call is
        // rejected.
        server.state().endSession(DBAccessor.getInstance().getUserAccessor().getToken());
        Robolectric.buildActivity(HelloBiRecordActivity.class).setup();

        // The login page must be opened with EXTRA_FROM_TOKEN_INVALID set to true. The error toast
        // must show and the stored token must be cleared to an empty string.
        Intent login = started(LoginActivity.class);
        assertTrue(login.getBooleanExtra(LoginActivity.EXTRA_FROM_TOKEN_INVALID, false));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", DBAccessor.getInstance().getUserAccessor().getToken());
    }

    /** EasyApiCallback shows the gateway's message of a failed call. */
    @Test
    public void failedCallShowsError() {
        boolean[] succeeded = new boolean[1];
        // Requests a code for the malformed mobile "123". The gateway rejects it, and
        // EasyApiCallback shows the gateway's message as a toast.
        UserNetClient.INSTANCE.request(new CoroutineSupport(), UserNetClient.INSTANCE.getService().sendSmsCode(new SendSmsCodeRequest("123")),
                new EasyApiCallback<Object>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onApiSuccess(Object result) {
                        succeeded[0] = true;
                    }

                    @Override
                    public boolean isDestroy() {
                        return false;
                    }
                });
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // onApiSuccess must not have run for the failed call.
        assertTrue(!succeeded[0]);
    }
}
