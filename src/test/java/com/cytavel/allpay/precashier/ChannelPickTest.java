/*
 * Covers three ways to choose a payment channel outside the cashier flow: PreCashier's channel
 * data and dialog, the PayChannelView widget, and the "allpay" service reached through
 * HybridControl. Each test assigns server first by starting a backend logged in as a seed user, so
 * tearDown has a server to stop. Callback results are captured in one-element arrays and awaited
 * with PayTests.waitFor, which runs the main looper until they are set.
 */
package com.cytavel.allpay.precashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.carkey.hybrid.control.HybridControl;
import com.carkey.hybrid.host.HybridActivityHost;
import com.cytavel.allpay.PayTests;
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback;
import com.cytavel.allpay.paycomponent.model.entity.PayModel;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData;
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult;
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest;
import com.cytavel.allpay.precashier.entity.PreCashierRequest;
import com.cytavel.allpay.view.PayChannelView;
import com.cytavel.bundlelibrary.web.hybrid.service.HybirdAllPayService;
import com.hello.pet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import stubs.backend.BackendServer;

/** Picking a channel outside the cashier: PreCashier, PayChannelView, and the page bridge "allpay". */
@RunWith(RobolectricTestRunner.class)
public class ChannelPickTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reduces beans to their channel codes in list order, so lists can be compared by code.
     */
    private static List<String> codes(List<PayTypeBean> beans) {
        List<String> codes = new ArrayList<>();
        beans.forEach(bean -> codes.add(bean.getChannelCode()));
        return codes;
    }

    /**
     * Requests channel data for one order with the given guid and amount, then waits for the
     * Kotlin callback, whose lambda has to return Unit.INSTANCE.
     */
    private static PreCashierChannelDataResult channelData(Activity activity, String guid, String amount) {
        PreCashierRequest request = new PreCashierRequest();
        request.setAmount(amount);
        request.setBusinessType("PET_COIN");
        request.setOrders(PayTests.order(guid, "o", amount));
        PreCashierChannelDataResult[] result = new PreCashierChannelDataResult[1];
        PreCashier.INSTANCE.getPreCashierChannelData(activity, request, data -> {
            result[0] = data;
            return Unit.INSTANCE;
        });
        PayTests.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void preCashierListsWhatTheBalanceCoversAndItsDialogHandsOverThePick() {
        server = PayTests.startLoggedIn("u1");
        Activity activity = PayTests.activity();
        PreCashierChannelDataResult small = channelData(activity, "pv1", "6.00");
        assertTrue(codes(small.getChannelList()).contains("003"));
        assertEquals("001", small.getDefaultChannel().getChannelCode());
        // Channel 003 is listed for 6.00 but not for 88.00. With u1's 50.00 balance, this matches
        // offering the balance only when it covers the amount.
        assertTrue(!codes(channelData(activity, "pv3", "88.00").getChannelList()).contains("003"));

        PreCashierDialogRequest request = new PreCashierDialogRequest();
        request.setAmount("6.00");
        request.setChannelList(small.getChannelList());
        PayTypeBean[] picked = new PayTypeBean[1];
        // showDialog hands the chosen bean to its callback when pay_btn is clicked. Row 1 is
        // channel 002.
        PreCashier.INSTANCE.showDialog(activity, request, bean -> {
            picked[0] = bean;
            return Unit.INSTANCE;
        });
        PayTests.waitFor(() -> PayTests.dialogWith(R.id.pay_btn) != null);
        Dialog dialog = PayTests.dialogWith(R.id.pay_btn);
        RecyclerView list = dialog.findViewById(R.id.mRv);
        PayTests.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.pay_btn).performClick();
        assertEquals("002", picked[0].getChannelCode());
    }

    @Test
    public void payChannelViewLoadsAndSelectsAChannel() {
        server = PayTests.startLoggedIn("u1");
        Activity activity = PayTests.activity();
        PayChannelView view = new PayChannelView(activity);
        activity.setContentView(view);
        PayTypeData[] loaded = new PayTypeData[1];
        view.setOnChannelLoadListener(new OnChannelLoadCallback() {
            @Override
            public void onLoadSuccess(PayTypeData data) {
                loaded[0] = data;
            }

            @Override
            public void onLoadFailed(int code, String msg) {
            }
        });
        PayModel model = new PayModel();
        model.setAmount("6.00");
        model.setBusinessType("PET_COIN");
        model.setOrders(PayTests.order("pv1", "o1", "6.00"));
        view.load(model);
        PayTests.waitFor(() -> loaded[0] != null);
        assertEquals(List.of("001", "002", "003"), codes(view.getShowChannelList()));
        // Three channels are shown and seven are folded away. After rlMore is pressed, the full
        // list holds 10 rows, the three plus the seven.
        assertEquals(7, view.getFoldChannelList().size());
        assertEquals("001", view.getCurrentChannel().getChannelCode());

        view.findViewById(R.id.rlMore).performClick();
        RecyclerView list = view.findViewById(R.id.channelListView);
        assertEquals(10, list.getAdapter().getItemCount());
        PayTests.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("002", view.getCurrentChannel().getChannelCode());
    }

    @Test
    public void thePageBridgeAnswersAndUnsigns() {
        // User u3 is logged in here, and its payContracts row is the one checked at the end.
        server = PayTests.startLoggedIn("u3");
        Activity activity = PayTests.activity();
        WebView webView = new WebView(activity);
        // The service class is registered before the bridge is built, so calls naming "allpay"
        // reach it.
        HybridControl.registerService(HybirdAllPayService.class);
        HybridControl bridge = new HybridControl(activity, new HybridActivityHost(activity), webView, null);

        // The last argument is a callback id. The answer comes back as JavaScript evaluated in the
        // WebView, carrying that id and a clientIP field.
        bridge.call("allpay", "payGetDeviceClientIP", "{}", "ip1");
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertNotNull(answer);
        assertTrue(answer, answer.contains("ip1") && answer.contains("clientIP"));

        // Here "u1" is only the callback id, not a user. The answer arrives later, so the test
        // waits for JavaScript containing it, then checks that u3's contract became UNSIGNED.
        bridge.call("allpay", "unSignWithoutPasswordContract", "{\"sceneType\":\"PET_PAY\",\"businessType\":\"PET_COIN\"}", "u1");
        PayTests.waitFor(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("u1"));
        assertEquals("UNSIGNED", server.state().find("payContracts", "userId", "u3").get("status").getAsString());
    }
}
