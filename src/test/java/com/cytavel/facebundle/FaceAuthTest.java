/*
 * Runs face authentication twice against the stub backend. The first run goes through
 * FaceAuth.startAuth, which shows the agreement page first. The second goes through the page's
 * security plugin with a retry flag, which skips that page. In both runs the server decides the
 * outcome and answers code 3001 with its message. The test checks the listener or plugin reply,
 * the faceTransactions record the server keeps, and that no further activity is started.
 */
package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.cytavel.bifrost.BifrostManager;
import com.cytavel.facebundle.custom.FaceAuthAct;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.google.gson.JsonObject;
import com.hello.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthTest {

    /**
     * Returns the first non-null value from the supplier, draining the main looper before each
     * check and sleeping 20 ms between checks. After 500 tries, about 10 s, it throws "timed out".
     */
    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void agreementPageThenAliPathIsDecidedByTheServer() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Camera permission is granted up front so the flow does not stop at a permission
            // request.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // A copy-on-write list, so results added by callbacks on another thread are visible to
            // the test thread.
            List<String> results = new CopyOnWriteArrayList<>();
            IFaceAuth.OnAuthListener listener = new IFaceAuth.OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    results.add("ok");
                }

                @Override
                public void onFailure(String code, String msg) {
                    results.add(code + ":" + msg);
                }
            };
            // transactionId links this request to the server's faceTransactions record read later.
            // The token sits in requestData under aliClientInitData.
            String json = "{\"transactionId\":\"face-t1\",\"provider\":\"ALI\",\"authMethod\":\"SILENT\","
                    + "\"requestData\":{\"aliClientInitData\":{\"token\":\"tk-1\"}}}";
            FaceAuth.INSTANCE.startAuth(new FaceAuthConfig(host, json), listener);
            // a second start within 3.2 s is dropped
            FaceAuth.INSTANCE.startAuth(new FaceAuthConfig(host, json), listener);

            // The page start is asynchronous, so the host is checked repeatedly until an intent
            // appears.
            Intent consent = waitFor(() -> shadowOf(host).getNextStartedActivity());
            assertEquals(FaceAuthAct.class.getName(), consent.getComponent().getClassName());
            assertEquals("1", consent.getStringExtra(FaceAuthAct.AUTH_TYPE_KEY));
            FaceAuthAct page = Robolectric.buildActivity(FaceAuthAct.class, consent).setup().get();
            // The first tap on begin only reveals the tips panel; the agreement tap after it sends
            // the flow to the server.
            page.findViewById(R.id.tv_begin_verify).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.rl_tips_contain).getVisibility());
            page.findViewById(R.id.tv_agree_rule).performClick();

            // Waits for the first listener result. The single entry shows that the dropped second
            // start never reported.
            waitFor(() -> results.isEmpty() ? null : results);
            assertEquals("[3001:人脸比对未通过]", results.toString());
            // The server stored the agreed version and audit state on the transaction, both "2"
            // here.
            JsonObject transaction = server.state().find("faceTransactions", "transactionId", "face-t1");
            assertEquals("2", transaction.get("agreedVer").getAsString());
            assertEquals("2", transaction.get("audit").getAsString());
            // No activity follows the consent page: the server's answer ended the flow without
            // another screen.
            assertNull(shadowOf(host).getNextStartedActivity());

            // after the throttle window, a retry through the page's security plugin skips the agreement
            Thread.sleep(3300);
            List<String> answers = new CopyOnWriteArrayList<>();
            // The plugin request carries method openFace, a fresh token and commonInitData retry
            // "1". The reply callback receives a JSON object and must return Unit to fit the
            // Kotlin function type.
            BifrostManager.getInstance().callPlugin(host, null, "security", JSON.parseObject(
                    "{\"method\":\"openFace\",\"transactionId\":\"face-t1\",\"provider\":\"ALI\",\"requestData\":"
                            + "{\"aliClientInitData\":{\"token\":\"tk-2\"},\"commonInitData\":{\"retry\":\"1\"}}}"),
                    reply -> {
                        answers.add(reply.toJSONString());
                        return kotlin.Unit.INSTANCE;
                    });
            waitFor(() -> answers.isEmpty() ? null : answers);
            assertEquals("3001", JSON.parseObject(answers.get(0)).getString("code"));
            assertEquals("人脸比对未通过", JSON.parseObject(answers.get(0)).getString("msg"));
            // The retry path starts no agreement page.
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }
}
