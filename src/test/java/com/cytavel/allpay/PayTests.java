package com.cytavel.allpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** What the payment tests share: the backend with a logged-in seed user, waiting, screens, dialogs. */
public final class PayTests {
    private PayTests() {
    }

    /** Starts the backend and logs the seed user in (u1: balance 50.00, voucher pv1 of 6.00). */
    public static BackendServer startLoggedIn(String userId) {
        PayTask.setPaidForTest(false);
        OpenAuthTask.setSignedForTest(false);
        HelloThirdPartyPay.setPaidForTest(false);
        BackendServer server = BackendServer.start();
        loginAs(server, userId);
        return server;
    }

    /** Opens one more session on the server and logs that user in. */
    public static void loginAs(BackendServer server, String userId) {
        JsonObject user = server.state().find("users", "id", userId);
        String token = server.state().newSession(userId);
        DBAccessor.getInstance().getUserAccessor().setUserId(userId);
        DBAccessor.getInstance().getUserAccessor().setUserGuid(user.get("guid").getAsString());
        DBAccessor.getInstance().getUserAccessor().setToken(token);
        Fetch.setToken(token);
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static List<OrderInfoBean> order(String guid, String orderId, String amount) {
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid(guid);
        order.setOrderId(orderId);
        order.setBusinessType("PET_COIN");
        order.setAmount(amount);
        order.setType("1");
        return new ArrayList<>(Collections.singletonList(order));
    }

    /** The dialog showing now whose content holds a view with this id, or null. */
    public static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the app to start a screen of that type, then creates and shows it. */
    public static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** Like next, with the screen's controller (to pause or destroy it). */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && found[0] == null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
                intent = found[0] == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** Records the last outcome a listener got: "ok" or the failure's code and message. */
    public static final class Outcome {
        public volatile String value;

        public void ok() {
            value = "ok";
        }

        public void fail(int code, String msg) {
            value = code + " " + msg;
        }

        public String await() {
            waitFor(() -> value != null);
            return value;
        }
    }
}
