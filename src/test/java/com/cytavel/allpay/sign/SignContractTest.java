/*
 * Exercises SignContractManager's sign, unsign and Zhima pay-after-use freeze, plus
 * HelloAllPay.startSign for the balance channel, against a BackendServer whose payContracts and
 * payVouchers records are asserted after each step. Each test calls start with its own user id
 * before anything else, because tearDown stops the server that start creates. A fresh manager from
 * manager() reports through the shared listener into Outcome. outcome.value is cleared before
 * every further await, so one test can check several results in turn. contract() reads a user's
 * record for one channel straight from the server state.
 */
package com.cytavel.allpay.sign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.OpenAuthTask;
import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.PayTests;
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** Signing and unsigning contracts through SignContractManager, per channel. */
@RunWith(RobolectricTestRunner.class)
public class SignContractTest {
    private BackendServer server;
    private Activity activity;
    private final PayTests.Outcome outcome = new PayTests.Outcome();
    private final OnSignResultListener listener = new OnSignResultListener() {
        @Override
        public void onSuccess() {
            outcome.ok();
        }

        @Override
        public void onFail(int code, String msg) {
            outcome.fail(code, msg);
        }
    };

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(String userId) {
        server = PayTests.startLoggedIn(userId);
        activity = PayTests.activity();
    }

    private SignContractManager manager() {
        SignContractManager manager = new SignContractManager(activity);
        manager.setResultListener(listener);
        return manager;
    }

    /**
     * Only the channel varies between beans; scene, business type and origin stay fixed.
     */
    private static SignContractBean bean(String channel) {
        SignContractBean bean = new SignContractBean();
        bean.setSceneType("PET_PAY");
        bean.setBusinessType("PET_COIN");
        bean.setSignChannel(channel);
        bean.setActionOrigin("test");
        return bean;
    }

    /**
     * Returns the first payContracts record of the user whose signChannel matches, or null when
     * there is none; callers chain get() on the result, so a missing record fails the test with a
     * NullPointerException.
     */
    private JsonObject contract(String userId, String channel) {
        for (JsonObject record : server.state().where("payContracts", "userId", userId)) {
            if (channel.equals(record.get("signChannel").getAsString())) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void alipaySignsThroughTheSignHelperAndUnsigns() {
        start("u1");
        OpenAuthTask.setSignedForTest(true);
        SignContractManager manager = manager();
        manager.setSignContractBean(bean("alipay_pfp"));
        manager.sign();
        PayTests.next(SignHelperActivity.class);
        assertEquals("ok", outcome.await());
        // A successful Alipay sign leaves the contract APPLYING rather than SIGNED.
        assertEquals("APPLYING", contract("u1", "alipay_pfp").get("status").getAsString());

        UnSignContractBean unsign = new UnSignContractBean();
        unsign.setSceneType("PET_PAY");
        // Unsigns the same scene twice: the first call succeeds and the second is expected to fail
        // with code 2401. A new manager is built for each attempt.
        for (String expected : new String[]{"ok", "2401 未开通免密支付"}) {
            outcome.value = null;
            SignContractManager again = manager();
            again.setUnSignContractBean(unsign);
            again.unsign();
            assertEquals(expected, outcome.await());
        }
    }

    @Test
    public void aFailedSignReportsItsError() {
        start("u1");
        SignContractManager manager = manager();
        // This test leaves OpenAuthTask's signed flag unset and expects the Alipay sign to end
        // with code 6001.
        manager.setSignContractBean(bean("alipay_pfp"));
        manager.sign();
        PayTests.next(SignHelperActivity.class);
        assertEquals("6001 用户取消签约", outcome.await());

        outcome.value = null;
        // The same manager is reused for the WeChat score channel, which fails with -1001 and a
        // WeChat-not-installed message.
        manager.setSignContractBean(bean("wxpayScore_pfp"));
        manager.sign();
        PayTests.next(SignHelperActivity.class);
        assertEquals("-1001 您的手机未安装微信，请安装后再试", outcome.await());
    }

    @Test
    public void the2305DialogResendsTheSignConfirmed() {
        // For user u3, whose Alipay contract is SIGNED, signing the WeChat score channel first
        // shows a dialog; SignHelperActivity starts only after the dialog is agreed to.
        start("u3");
        SignContractManager manager = manager();
        manager.setSignContractBean(bean("wxpayScore_pfp"));
        manager.sign();
        // The dialog appears asynchronously, so wait until it exists and is showing.
        PayTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SIGNED", contract("u3", "alipay_pfp").get("status").getAsString());
        clickButton(dialog, "同意");
        PayTests.next(SignHelperActivity.class);
        assertEquals("-1001 您的手机未安装微信，请安装后再试", outcome.await());
        // Agreeing unsigns the Alipay contract and records the WeChat score one as APPLYING, even
        // though the sign itself then fails on the missing WeChat app.
        assertEquals("UNSIGNED", contract("u3", "alipay_pfp").get("status").getAsString());
        assertEquals("APPLYING", contract("u3", "wxpayScore_pfp").get("status").getAsString());
    }

    /**
     * Clicks the first view in the dialog's window whose text matches; throws if none matches or
     * if that view is not a Button.
     */
    private static void clickButton(Dialog dialog, String text) {
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
    }

    @Test
    public void balanceSignsInItsWebPage() {
        start("u2");
        // For u2 the StandardCashier entry goes through SignHelperActivity to the balance web
        // page.
        HelloAllPay.startSign(activity, "StandardCashier", listener);
        PayTests.next(SignHelperActivity.class);
        ActivityController<PaySchemeWebActivity> page = PayTests.nextController(PaySchemeWebActivity.class);
        // Marks the balance contract SIGNED while holding the state object's lock; once it is
        // SIGNED, tearing the page down makes the sign report ok.
        synchronized (server.state()) {
            contract("u2", "settle_balance").addProperty("status", "SIGNED");
        }
        page.pause().stop().destroy();
        assertEquals("ok", outcome.await());

        outcome.value = null;
        // A second start for the same user fails with -2001 without any activity being stepped
        // through.
        HelloAllPay.startSign(activity, "StandardCashier", listener);
        assertEquals("-2001 已开通余额支付", outcome.await());
    }

    @Test
    public void zhimaPayAfterUsePollsItsVoucherOrAsksForAuthorization() {
        start("u1");
        CreateOrderOfZhiMaPayAfterUseBean order = new CreateOrderOfZhiMaPayAfterUseBean();
        order.setOrderVoucherNo("zm1");
        order.setOrderAmount("30.00");
        SignContractManager manager = manager();
        manager.setZhiMaOrder(order);
        // For u1 the voucher zm1 completes with ok without any activity being stepped through.
        manager.freezeZhiMaPayAfterUse();
        assertEquals("ok", outcome.await());

        outcome.value = null;
        // Logged in as u2 with voucher zm2, the freeze opens SignHelperActivity to ask for
        // authorization instead.
        PayTests.loginAs(server, "u2");
        order.setOrderVoucherNo("zm2");
        manager.freezeZhiMaPayAfterUse();
        PayTests.next(SignHelperActivity.class);
        // Broadcasting the cancel action through LocalBroadcastManager ends the flow with -3001
        // and leaves the voucher's orderStatus at WAIT.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.cytavel.pay.zhima.apso.cancel"));
        assertEquals("-3001 已取消先享后付", outcome.await());
        assertEquals("WAIT", server.state().find("payVouchers", "orderVoucherNo", "zm2").get("orderStatus").getAsString());
    }
}
