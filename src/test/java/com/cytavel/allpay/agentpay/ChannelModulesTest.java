/*
 * Drives each payment channel module through start with a ComponentData serialized into its
 * bundle. Whatever its IAllPayListener receives is recorded in a shared Outcome and compared as
 * "ok" or as "code message". Each test gets a fresh backend logged in as u1 and a fresh host
 * activity. A test that pays twice resets outcome.value to null, because await returns as soon as
 * any value is set. startLoggedIn clears the paid flags of PayTask and HelloThirdPartyPay, so a
 * test sets them itself to reach the success path.
 */
package com.cytavel.allpay.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.cytavel.allpay.PayTests;
import com.cytavel.allpay.agentpay.balance.HBBalancePayModule;
import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.common.HBCommonPayModule;
import com.cytavel.allpay.agentpay.common.HbCommonDCEPPayModule;
import com.cytavel.allpay.agentpay.listener.IAllPayListener;
import com.cytavel.allpay.agentpay.payali.HBAliIPayModule;
import com.cytavel.allpay.agentpay.payboc.HBBOCPayModule;
import com.cytavel.allpay.agentpay.payccbrmb.HBCCBRMBPayModule;
import com.cytavel.allpay.agentpay.paycmb.HBCMBPayModule;
import com.cytavel.allpay.agentpay.paycmbc.HBCMBCPayModule;
import com.cytavel.allpay.agentpay.paywx.HBWXPayModule;
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule;
import com.cytavel.allpay.agentpay.paywxminiprogram.MiniProgramResultHandler;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.allpay.web.WebActivity;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.hello.pet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.backend.BackendServer;

/** Each channel module reaches its SDK stand-in, bank platform or the server, and maps the answer. */
@RunWith(RobolectricTestRunner.class)
public class ChannelModulesTest {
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
    }

    /**
     * Fills every field once, so the same builder serves all channels and only channel and status
     * vary between tests. Order pv1 for 6.00 is the seed user's pv1 entry on the server.
     */
    private static ComponentData preOrder(String channel, String status) {
        ComponentData data = new ComponentData();
        data.setChannel(channel);
        data.setStatus(status);
        CredentialData credential = new CredentialData();
        credential.setParams("out_trade_no=pv1&total_amount=6.00");
        credential.setMethod("SDK");
        credential.setUrl("https://bank.example/cmbc/pay");
        data.setCredential(credential);
        data.setOrders(PayTests.order("pv1", "o1", "6.00"));
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("prepayId", "wx1");
        data.setExtra(extra);
        return data;
    }

    /**
     * Blocks in PayTests.waitFor, which keeps running the main looper, until the listener sets the
     * outcome. It returns the first value set, so callers reset outcome.value between payments.
     */
    private String pay(BasePayModule module, ComponentData data) {
        start(module, data);
        return outcome.await();
    }

    /**
     * The listener is assigned before start, so a result reported while start is still running is
     * recorded as well.
     */
    private void start(BasePayModule module, ComponentData data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfo", data);
        module.setBundle(bundle);
        module.payListener = listener();
        module.start();
    }

    private IAllPayListener listener() {
        return new IAllPayListener() {
            @Override
            public void onSuccess(String result) {
                outcome.ok();
            }

            @Override
            public void onFail(int code, String message) {
                outcome.fail(code, message);
            }
        };
    }

    @Test
    public void alipayIsUnpaidUnlessATestSetsItPaid() {
        assertEquals("-1001 已取消支付", pay(new HBAliIPayModule(activity), preOrder("001", null)));
        PayTask.setPaidForTest(true);
        // Cleared so that await waits for the second payment instead of returning the first result
        // at once.
        outcome.value = null;
        assertEquals("ok", pay(new HBAliIPayModule(activity), preOrder("001", null)));
    }

    @Test
    public void wechatNeedsTheWechatApp() {
        // No app for this channel is installed in Robolectric's package manager, so the module
        // fails with -1001 and its install message before any payment.
        assertEquals("-1001 您的手机未安装微信,请安装后继续支付！", pay(new HBWXPayModule(activity), preOrder("002", null)));
    }

    @Test
    public void theMiniProgramResultComesBackThroughTheResultHandler() {
        // Nothing calls start here. doPay gets the order as a JSON string rather than a serialized
        // ComponentData. The result arrives only through MiniProgramResultHandler.handleResult,
        // whose code -2 and message reach this module's listener unchanged.
        HBWxMiniProgramPayModule module = new HBWxMiniProgramPayModule(activity);
        PayTypeBean bean = new PayTypeBean();
        bean.setUserName("gh_pet");
        bean.setPath("pages/pay/index");
        module.setPayTypeBean(bean);
        module.payListener = listener();
        Bundle bundle = new Bundle();
        bundle.putString("preOrderInfo", "{\"channel\":\"205\"}");
        module.doPay(bundle);
        MiniProgramResultHandler.Companion.handleResult(activity, "{\"type\":\"pay\",\"data\":{\"code\":-2,\"msg\":\"用户取消\"}}");
        assertEquals("-2 用户取消", outcome.await());
    }

    @Test
    public void cmbcPaysInItsWebPageAndHearsThePayStatus() {
        start(new HBCMBCPayModule(activity), preOrder("005", null));
        WebActivity page = PayTests.next(WebActivity.class);
        assertEquals("https://bank.example/cmbc/pay", page.getIntent().getStringExtra(WebActivity.URL));
        // a link to another site takes none of the bank's cookies, and no link drops other sites' cookies
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://shop.example/", "cart=7");
        cookies.setCookie("https://bank.example/cmbc/pay", "sid=42");
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webLayout)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "https://bank.example/cmbc/pay");
        client.shouldOverrideUrlLoading(web, "https://other.example/next");
        client.shouldOverrideUrlLoading(web, "https://bank.example/cmbc/next");
        assertNull(cookies.getCookie("https://other.example/next"));
        assertEquals("cart=7", cookies.getCookie("https://shop.example/"));
        // The module waits on the local broadcast action action_pay_status. A status of false with
        // code -1001 and a message comes out of the listener as "-1001" followed by that message.
        Intent status = new Intent("action_pay_status").putExtra("extra_pay_status", false)
                .putExtra("extra_pay_code", -1001).putExtra("extra_pay_msg", "民生银行支付失败");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(status);
        assertEquals("-1001 民生银行支付失败", outcome.await());
    }

    @Test
    public void bankPlatformsAnswerUnpaidUnlessATestSetsThemPaid() {
        // All three bank modules report -1999 while HelloThirdPartyPay is unpaid. After
        // setPaidForTest(true), the CMB module reports ok.
        assertEquals("-1999 未完成支付", pay(new HBBOCPayModule(activity), preOrder("006", null)));
        outcome.value = null;
        assertEquals("-1999 未完成支付", pay(new HBCommonPayModule(activity), preOrder("004", null)));
        outcome.value = null;
        assertEquals("-1999 未完成支付", pay(new HBCMBPayModule(activity), preOrder("007", null)));
        HelloThirdPartyPay.setPaidForTest(true);
        outcome.value = null;
        assertEquals("ok", pay(new HBCMBPayModule(activity), preOrder("007", null)));
    }

    @Test
    public void ccbDigitalYuanAsksTheServerAfterItsPlatform() {
        // The server still holds pv1 unpaid after the platform step, so the module reports -1008,
        // a result still being confirmed, rather than success or a plain failure.
        assertEquals("-1008 支付结果确认中，如已支付请勿重试", pay(new HBCCBRMBPayModule(activity), preOrder("1501", null)));
    }

    @Test
    public void serverSettledChannelsFollowTheStatusAndPolling() {
        // The balance module maps status SUCCESS to ok and an empty status to -1001 with its own
        // fixed message.
        assertEquals("ok", pay(new HBBalancePayModule(activity), preOrder("003", "SUCCESS")));
        outcome.value = null;
        assertEquals("-1001 支付失败", pay(new HBBalancePayModule(activity), preOrder("003", "")));
        outcome.value = null;
        assertEquals("-1999 数字人民币支付失败", payFailing(new HbCommonDCEPPayModule(activity)));
        outcome.value = null;
        // The change is made while holding the state's monitor, so it does not interleave with
        // code that locks the same object. With pv1 PAID, polling for the processing order ends in
        // ok.
        synchronized (server.state()) {
            server.state().find("payOrders", "guid", "pv1").addProperty("status", "PAID");
        }
        assertEquals("ok", pay(new HbCommonDCEPPayModule(activity), preOrder("1801", "processing")));
    }

    /**
     * With status fail, the module reports -1999 together with the order's payFailMsg as the
     * message.
     */
    private String payFailing(BasePayModule module) {
        ComponentData data = preOrder("1801", "fail");
        data.setPayFailMsg("数字人民币支付失败");
        return pay(module, data);
    }
}
