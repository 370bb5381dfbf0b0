/*
 * Drives URL interception end to end against the stub backend. It waits for an experiment
 * assignment, then feeds a notification intent carrying a web URL to the push receiver and reads
 * the started activity to see how the URL was routed. The same receiver and intent are reused as
 * state moves on: first the offline config is absent, then it is fetched and the URL opens in the
 * H5 container, then the offline package is installed and the URL is rewritten to the package's
 * entry page. Last, the online whitelist is checked under a second experiment.
 */
package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alipay.mobile.h5container.H5Activity;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.push.ThroughMessageReceiver;
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager;
import com.pet.business.hybrid.PetWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BifrostInterceptTest {

    /**
     * Checks the condition up to 500 times, draining the main looper and then sleeping 20 ms
     * between checks so posted callbacks and network results can land. That allows about 10 s
     * before the final assert fails with "timed out".
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void offlineAndOnlineInterceptRewriteUrlsByExperiment() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            CytaVelAbTest ab = CytaVelAbTest.Companion.getInstance();
            ab.refreshAbTests();
            // Blocks until the assignment fetched by refreshAbTests reports this version id,
            // because every later routing step depends on it being in effect.
            waitUntil(() -> "202206011429473999".equals(
                    ab.getAbTestResult(app, "202206011429473163", "202206011429473503", null, null).getVersionId()));

            // a notification with a web url, opened while the app runs
            String url = "https://m.company.example/pet/adopt.html?cat=1";
            // The payload is a JSON object whose url field holds the page address, built by plain
            // string joining.
            Intent opened = new Intent("cytavel.notification.opened").putExtra("content_notification_msg", "{\"url\":\"" + url + "\"}");
            ThroughMessageReceiver receiver = new ThroughMessageReceiver();
            PortalPresenterImpl.launched = true;
            // without the offline config the url opens in the app's web page (online once an
            // earlier page loaded the config); the config is fetched meanwhile
            receiver.onReceive(app, opened);
            String first = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
            assertTrue(first, first.equals(PetWebActivity.class.getName()) || first.equals(H5Activity.class.getName()));

            // configured: opened in the H5 container (online until the package is installed, which this fetches)
            waitUntil(() -> {
                // Each check sends the notification again and consumes the next started activity,
                // so the loop ends on the first start that lands in the H5 container.
                receiver.onReceive(app, opened);
                return H5Activity.class.getName().equals(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            });
            H5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
            // Waits until the provider reports the offline package with this app id and version as
            // installed, which switches routing to the offline path.
            waitUntil(() -> provider.isAvailable("20220601", "1.0.2"));

            // installed: opened from the offline app, the page rewritten to its entry
            receiver.onReceive(app, opened);
            Intent offline = shadowOf(app).getNextStartedActivity();
            assertEquals("20220601", offline.getStringExtra(H5Activity.EXTRA_APP_ID));
            // The query string of the original URL is carried over onto the entry page, so ?cat=1
            // stays attached to index.html.
            assertEquals("index.html?cat=1", offline.getStringExtra(H5Activity.EXTRA_URL));
            H5Activity page = Robolectric.buildActivity(H5Activity.class, offline).setup().get();
            // Building the activity from that intent proves the page actually loads from the
            // package's local bifrost/<appId>/ directory.
            assertTrue(page.getPage().getUrl(), page.getPage().getUrl().endsWith("/bifrost/20220601/index.html?cat=1"));

            // online whitelist: only urls whose own experiment is on
            waitUntil(() -> "202202171100000002".equals(
                    ab.getAbTestResult(app, "202202171100000001", "202202171100000000", null, null).getVersionId()));
            // feed.html is whitelisted under the experiment awaited above and other.html is not,
            // so only the first call returns true.
            assertTrue(BifrostOnlineInterceptManager.INSTANCE.interceptUrl(app, "https://m.company.example/pet/feed.html"));
            assertFalse(BifrostOnlineInterceptManager.INSTANCE.interceptUrl(app, "https://m.company.example/pet/other.html"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub backend running for
            // later tests.
            server.stop();
        }
    }
}
