/*
 * Drives HelloAllPay's payment, deep-link signing and pre-authorization freeze flows under
 * Robolectric against a BackendServer started with user u1 logged in, then checks both the
 * listener outcome and the records the server kept. Every listener forwards to the shared Outcome,
 * whose await() result is compared with "ok" or with a string made of a code, a space and a
 * message. setUp must run first because each test needs the server and activity it creates.
 * tearDown stops the server and clears PayHolderCenter's showing-form flag, which lives on a
 * shared instance and would otherwise carry into the next test.
 */
package com.cytavel.allpay.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.PayTests;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.paycomponent.PayHolderCenter;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.router.HelloRouter;
import com.hello.pet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Paying with sign (cashier switch, deep link) and pre-authorization freeze. */
@RunWith(RobolectricTestRunner.class)
public class PayWithSignAndFreezeTest {
    private BackendServer server;
    private Activity activity;
    private final PayTests.Outcome outcome = new PayTests.Outcome();

    @Before
    public void setUp() {
        server = PayTests.startLoggedIn("u1");
        activity = PayTests.activity();
    }

    @After
    public void tearDown() {
        server.stop();
        PayHolderCenter.getInstance().setShowingForm(false);
    }

    @Test
    public void theCashierPaysWithSignWhenTheSwitchIsOn() {
        // Makes OpenAuthTask report a completed sign, so the sign step this test triggers
        // succeeds.
        OpenAuthTask.setSignedForTest(true);
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("PET_COIN");
        model.setPayMoney("6.00");
        model.setOrderInfoBean(PayTests.order("pv1", "o1", "6.00"));
        HelloAllPay.pay(activity, model, new AggregateResultListener() {
            @Override
            public void onSuccess() {
                outcome.ok();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                outcome.fail(errorCode, errorMsg);
            }
        });
        // pay returns before the cashier appears, so poll until some dialog holds pay_btn, then
        // fetch that dialog.
        PayTests.waitFor(() -> PayTests.dialogWith(R.id.pay_btn) != null);
        Dialog cashier = PayTests.dialogWith(R.id.pay_btn);
        assertTrue(cashier.findViewById(R.id.auth_layout).isShown());
        // Picks the sign option first, so the pay click that follows carries it.
        cashier.findViewById(R.id.auth_layout).performClick();
        cashier.findViewById(R.id.pay_btn).performClick();
        PayTests.next(SignAndGrantActivity.class);
        assertEquals("ok", outcome.await());
        // The server's pay order pv1 must record channel 102 once the signed payment completes.
        assertEquals("102", server.state().find("payOrders", "guid", "pv1").get("channel").getAsString());
    }

    @Test
    public void theDeepLinkSignsAndSaysSo() {
        OpenAuthTask.setSignedForTest(true);
        // Uri.encode escapes the JSON's quotes, braces and colons so it travels intact as the
        // signStr query parameter.
        String signStr = Uri.encode("{\"sceneType\":\"PET_PAY\",\"businessType\":\"PET_COIN\",\"actionOrigin\":\"link\"}");
        HelloRouter.a(activity, "cytavel://cytavel.com/platform_pay/sign?type=alipay_pfp&signStr=" + signStr);
        PlatformSignUrlActivity page = PayTests.next(PlatformSignUrlActivity.class);
        PayTests.next(SignHelperActivity.class);
        // The result toast is checked only after the link's page has started finishing.
        PayTests.waitFor(page::isFinishing);
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts one freeze for the given channel and blocks on its outcome; clearing outcome.value
     * first keeps an earlier call's result from being returned. The voucher number is built from
     * the channel, so channel 106 gives fz-106, the key looked up in payFreezes.
     */
    private String freeze(String channel) {
        outcome.value = null;
        FreezeModel model = new FreezeModel();
        model.setFreezeOrderVoucherNo("fz-" + channel);
        model.setFreezeAmount("100.00");
        model.setFreezeModel("PRE_AUTH");
        model.setChannelCode(channel);
        HelloAllPay.authFreeze(activity, model, new OnSignResultListener() {
            @Override
            public void onSuccess() {
                outcome.ok();
            }

            @Override
            public void onFail(int code, String msg) {
                outcome.fail(code, msg);
            }
        });
        return outcome.await();
    }

    @Test
    public void freezeGoesThroughAlipayOnChannel106Only() {
        // Before PayTask is set to report paid, the first freeze on 106 comes back as error -1001
        // with the cancel message.
        assertEquals("-1001 已取消支付", freeze("106"));
        PayTask.setPaidForTest(true);
        assertEquals("ok", freeze("106"));
        assertNotNull(server.state().find("payFreezes", "voucherNo", "fz-106"));
        // Channel 108 is rejected with the same code and an unsupported-channel message.
        assertEquals("-1001 不支持的渠道", freeze("108"));
    }
}
