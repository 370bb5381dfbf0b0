/*
 * Drives the SMS-code login from start to finish under Robolectric, against a backend stub that is
 * started before each test and stopped after it. The test routes to the login screen and asks for
 * a code for a fixed number. It reads the code the stub issued from the stub's own state. It then
 * tries an empty code, a wrong code and the right code, in that order. After each attempt it
 * checks the toast, the stored token or user id, and the intent that opens the home screen.
 */
package com.cytavel.userbundle.business.login;

import static com.pet.business.MeTests.next;
import static com.pet.business.MeTests.started;
import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.router.HelloRouter;
import com.hello.pet.R;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The number the code is requested for and looked up by in the stub state; the assertions
     * expect the login with it to end as user u2.
     */
    private static final String MOBILE = "13800000002";
    private BackendServer server;

    @Before
    public void setUp() {
        // Started before each test and stopped in tearDown, so each test reads only its own stub
        // state.
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** /user/login: the phone gets a code; an empty or wrong code is refused, the right one logs in and opens the home on the Me tab. */
    @Test
    public void loginWithSmsCode() {
        HelloRouter.navigate(RuntimeEnvironment.getApplication(), "/user/login");
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(MOBILE);
        login.findViewById(R.id.login_get_code_btn).performClick();

        VerificationCodeActivity codeScreen = next(VerificationCodeActivity.class);
        // The stub records the code it issued when the button is clicked, so the test reads it
        // instead of guessing it.
        String code = server.state().lastSmsCode(MOBILE);
        EditText input = (EditText) ((ViewGroup) codeScreen.findViewById(R.id.captchaInputEditTextGroup)).getChildAt(0);

        // Pressing done on the still-empty field is the empty-code case.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Picks a code that cannot match the issued one: if the stub issued 000000 the test types
        // 111111, otherwise it types 000000.
        input.setText("000000".equals(code) ? "111111" : "000000");
        // No editor action follows, so the code screen must submit once the text is complete.
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the field is cleared and no token is stored, so the wrong code did not
        // log the user in.
        assertEquals("", input.getText().toString());
        assertEquals("", DBAccessor.getInstance().getUserAccessor().getToken());

        // The right code, typed the same way, must start the home screen.
        input.setText(code);
        Intent home = started(MainActivity.class);
        assertEquals("u2", DBAccessor.getInstance().getUserAccessor().getUserId());
        // The mini-app account helper must report the same user id as the database.
        assertEquals("mini-apps see the user", "u2", MRAccountUtil.getUserId());
        assertTrue(codeScreen.isFinishing());
        // The home opens on the tab named by the "bottomTab" extra, here "petMe".
        assertEquals("petMe", home.getStringExtra("bottomTab"));
    }
}
