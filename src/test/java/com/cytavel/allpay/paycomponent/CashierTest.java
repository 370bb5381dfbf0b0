/*
 * Tests the cashier dialog opened by HelloAllPay.pay and by PayUtils.pay against the backend
 * logged in as u1. It covers which channels are listed and preselected, and how a cancel, a bad
 * amount and a failing channel are reported. It also runs full payments through the balance and
 * through PayTask. The cashier is found as whichever shown dialog contains pay_btn, and rows are
 * picked by adapter position once their view holders exist. tearDown also resets two flags on the
 * PayHolderCenter singleton, which otherwise outlive the test.
 */
package com.cytavel.allpay.paycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.PayTests;
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.hello.pet.R;
import com.pet.business.utils.pay.PayUtils;
import com.pet.business.utils.pay.PetPayEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendServer;

/** The cashier: HelloAllPay.pay (and PayUtils.pay) lists the server's channels and pays through the one confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private BackendServer server;
    private Activity activity;
    private final PayTests.Outcome outcome = new PayTests.Outcome();
    /**
     * Every callback lands in outcome, so each test asserts a single string: "ok" or "code
     * message".
     */
    private final AggregateResultListener listener = new AggregateResultListener() {
        @Override
        public void onSuccess() {
            outcome.ok();
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            outcome.fail(errorCode, errorMsg);
        }
    };

    @Before
    public void setUp() {
        server = PayTests.startLoggedIn("u1");
        activity = PayTests.activity();
    }

    @After
    public void tearDown() {
        server.stop();
        PayHolderCenter.getInstance().setShowingForm(false);
        PayHolderCenter.getInstance().setCheckCashierLoad(false);
    }

    /**
     * Starts the pay flow and runs the main looper until a shown dialog contains pay_btn. The
     * order is always pv1 for 6.00, and amount sets only the cashier's pay money, which lets a
     * test pass a malformed amount.
     */
    private Dialog openCashier(String amount) {
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("PET_COIN");
        model.setPayMoney(amount);
        model.setOrderInfoBean(PayTests.order("pv1", "o1", "6.00"));
        HelloAllPay.pay(activity, model, listener);
        PayTests.waitFor(() -> PayTests.dialogWith(R.id.pay_btn) != null);
        return PayTests.dialogWith(R.id.pay_btn);
    }

    private static HelloPayTypeAdapter adapterOf(Dialog cashier) {
        return (HelloPayTypeAdapter) ((RecyclerView) cashier.findViewById(R.id.mRv)).getAdapter();
    }

    /**
     * Waits until the RecyclerView has bound a holder at that position, because
     * findViewHolderForAdapterPosition returns null for rows not yet laid out. Clicking the
     * holder's itemView selects that channel.
     */
    private static void pick(Dialog cashier, int position) {
        RecyclerView list = cashier.findViewById(R.id.mRv);
        PayTests.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheServersChannelsAndACancelReportsMinus1003() {
        Dialog cashier = openCashier("6.00");
        List<String> codes = new ArrayList<>();
        for (PayTypeBean bean : adapterOf(cashier).getData()) {
            codes.add(bean.getChannelCode());
        }
        // Positions 0, 1 and 2, as used by pick in the other tests, map to channels 001, 002 and
        // 003 in this order.
        assertEquals(List.of("001", "002", "003"), codes);
        assertEquals(1, adapterOf(cashier).getFooterLayoutCount());
        assertTrue(adapterOf(cashier).getData().get(0).isCheck());
        assertEquals("¥6.00", ((TextView) cashier.findViewById(R.id.payPriceTv)).getText().toString());

        cashier.findViewById(R.id.cancelView).performClick();
        assertEquals("-1003 已取消支付", outcome.await());
    }

    @Test
    public void aBadAmountIsRefusedWithMinus1001() {
        // 6.001 has three decimals. The click is refused with -1001 and the order stays WAIT on
        // the server.
        openCashier("6.001").findViewById(R.id.pay_btn).performClick();
        assertEquals("-1001 订单金额输入异常", outcome.await());
        shadowOf(Looper.getMainLooper()).idle(); // the cashier has closed
        assertEquals("-1001 订单金额输入异常", outcome.value); // and reported no cancel after it
        assertEquals("WAIT", server.state().find("payOrders", "guid", "pv1").get("status").getAsString());
    }

    @Test
    public void aFailedChannelShowsItsMessage() {
        Dialog cashier = openCashier("6.00");
        pick(cashier, 1); // WeChat, which is not installed here
        cashier.findViewById(R.id.pay_btn).performClick();
        PayTests.waitFor(() -> "您的手机未安装微信,请安装后继续支付！".equals(ShadowToast.getTextOfLatestToast()));
        // A failing channel shows only a toast. The listener is not called, so outcome stays null.
        assertNull(outcome.value);
    }

    @Test
    public void theBalancePaysAndTheSuccessSheetShows() {
        PetPayEntity entity = new PetPayEntity();
        entity.setBusinessType("PET_COIN");
        entity.setPayMoney("6.00");
        PetPayEntity.PayInfo info = new PetPayEntity.PayInfo();
        info.setGuid("pv1");
        info.setOrderId("o1");
        info.setAmount("6.00");
        entity.setPayList(Collections.singletonList(info));
        Object[] answer = new Object[1];
        // PayUtils.pay takes a Kotlin function, so the Java lambda returns Unit.INSTANCE. The JSON
        // is kept in a one-element array because a lambda cannot assign a local variable.
        PayUtils.INSTANCE.pay(entity, activity, json -> {
            answer[0] = json;
            return kotlin.Unit.INSTANCE;
        });
        PayTests.waitFor(() -> PayTests.dialogWith(R.id.pay_btn) != null);
        Dialog cashier = PayTests.dialogWith(R.id.pay_btn);
        // Position 2 is channel 003, the balance.
        pick(cashier, 2);
        cashier.findViewById(R.id.pay_btn).performClick();

        PayTests.waitFor(() -> PayTests.dialogWith(R.id.actionTv) != null);
        Dialog success = PayTests.dialogWith(R.id.actionTv);
        assertEquals("6.00", ((TextView) success.findViewById(R.id.amountTv)).getText().toString());
        assertEquals("PAID", server.state().find("payOrders", "guid", "pv1").get("status").getAsString());
        // The 50.00 seed balance minus the 6.00 order gives 44.00.
        assertEquals("44.00", server.state().find("payAccounts", "userId", "u1").get("balance").getAsString());
        success.findViewById(R.id.actionTv).performClick();
        PayTests.waitFor(() -> answer[0] != null);
        assertEquals(Boolean.TRUE, ((com.alibaba.fastjson.JSONObject) answer[0]).getBoolean("success"));
    }

    @Test
    public void alipayAnswersUnpaidUntilATestSetsItPaid() throws InterruptedException {
        Dialog cashier = openCashier("6.00");
        android.view.View payButton = cashier.findViewById(R.id.pay_btn);
        payButton.performClick();
        // The button is disabled right after the click. The wait below ends when it is enabled
        // again or when a result arrives, whichever comes first.
        assertFalse(payButton.isEnabled());
        // Alipay answers unpaid: the cashier stays open for another try, nothing is reported yet.
        PayTests.waitFor(() -> payButton.isEnabled() || outcome.value != null);
        assertNull(outcome.value);
        assertTrue(cashier.isShowing());
        PayTask.setPaidForTest(true);
        Thread.sleep(900);
        cashier.findViewById(R.id.pay_btn).performClick();
        assertEquals("ok", outcome.await());
        // A payOrders row with channel 001 shows that the successful payment was recorded on the
        // server under that channel.
        assertNotNull(server.state().find("payOrders", "channel", "001"));
    }
}
