/*
 * Walks the account deletion screens against the stub backend with seed user u1 logged in: rules,
 * account selection, mobile plus SMS code check, then the success page. Each step taps a view with
 * click, takes the next activity with next, and checks toasts. The code step first submits empty,
 * then a wrong code, then the code the server generated. Success is checked both on the server,
 * where the user record is gone, and in the app, where the stored token is empty.
 */
package com.cytavel.userbundle.business.deleteaccount;

import static com.cytavel.userbundle.UserTests.click;
import static com.cytavel.userbundle.UserTests.loginAs;
import static com.pet.business.MeTests.next;
import static com.pet.business.MeTests.started;
import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity;
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity;
import com.hello.pet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    /**
     * Used both to log in and to look up the SMS code the server sent to this number.
     */
    private static final String MOBILE = "13800000001";
    private BackendServer server;

    /**
     * Each test gets a fresh server and session for u1, so the deletion cannot affect another
     * test.
     */
    @Before
    public void setUp() {
        server = BackendServer.start();
        loginAs(server, "u1", MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Rules, select the account, mobile + code check, success page whose button goes home. */
    @Test
    public void deleteAccount() throws InterruptedException {
        HelloRouter.navigate(RuntimeEnvironment.getApplication(), "/user_list/delete_account_rule");
        DeleteAccountRuleActivity rules = next(DeleteAccountRuleActivity.class);
        TextView hint = rules.findViewById(R.id.submit_hint);
        // The rules hint is filled from the server after the page opens, so it is checked
        // repeatedly until it shows the coin count.
        waitFor(() -> hint.getText().toString().contains("130个呼啦币"));
        click(rules.findViewById(R.id.tv_delete_account_next));

        DeleteAccountSelectActivity select = next(DeleteAccountSelectActivity.class);
        click(select.findViewById(R.id.ll_delete_hitch));
        assertEquals("你没有顺风车车主账号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        click(select.findViewById(R.id.ll_delete_user));

        DeleteAccountActivity check = next(DeleteAccountActivity.class);
        EditText mobile = check.findViewById(R.id.mobile_code_mobile);
        // The mobile field is prefilled from the logged-in user and disabled, so the code can only
        // go to that number.
        assertEquals(MOBILE, mobile.getText().toString());
        assertFalse(mobile.isEnabled());
        click(check.findViewById(R.id.mobile_code_get_code));
        waitFor(() -> server.state().lastSmsCode(MOBILE) != null);
        // Once a code is sent, the get-code button stays disabled.
        assertFalse(check.findViewById(R.id.mobile_code_get_code).isEnabled());

        EditText code = check.findViewById(R.id.mobile_code_code);
        click(check.findViewById(R.id.mobile_code_submit));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String sent = server.state().lastSmsCode(MOBILE);
        // The wrong code is 000000, or 111111 when 000000 is the code actually sent, so the guess
        // never matches.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        click(check.findViewById(R.id.mobile_code_submit));
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sent);
        click(check.findViewById(R.id.mobile_code_submit));
        DeleteAccountSuccessActivity success = next(DeleteAccountSuccessActivity.class);
        // Reads the server state while holding its lock, since the server may update it from its
        // own thread.
        synchronized (server.state()) {
            assertNull(server.state().find("users", "id", "u1"));
        }
        // The local session is cleared to an empty string, not to null.
        assertEquals("", DBAccessor.getInstance().getUserAccessor().getToken());

        click(success.findViewById(R.id.tv_i_know));
        started(MainActivity.class);
    }
}
