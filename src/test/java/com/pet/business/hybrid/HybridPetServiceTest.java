/*
 * Opens the pet web screen on a page served by the backend and calls the page's JavaScript bridge
 * directly, as page scripts would. It checks that setStorageValue writes the shared preference,
 * that getStorageValue answers through evaluated JavaScript tagged with the callback id, and that
 * closeWebView finishes the screen.
 */
package com.pet.business.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.carkey.hybrid.control.HybridControl;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.hello.pet.R;
import com.pet.business.MeTests;
import com.pet.business.utils.DriverAuthSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HybridPetServiceTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = MeTests.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void webPageCallsThePetServiceAndClosesItsScreen() {
        // A bare activity is built only as the context for start; the screen it launches is built
        // afterwards by MeTests.next.
        PetWebActivity.Companion.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), server.url() + "pet/help.html", "");
        PetWebActivity page = MeTests.next(PetWebActivity.class);
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        assertEquals(server.url() + "pet/help.html", shadowOf(webView).getLastLoadedUrl());
        // This is the object registered on the WebView under the name AppFunctions, so the calls
        // below take the same path as page scripts.
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.call("business/pet", "setStorageValue", "{\"spKey\":\"auditStep\",\"spValue\":\"2\"}", "c1");
        assertEquals("2", DriverAuthSpUtils.INSTANCE.getSpHandle(page).getString("auditStep"));
        bridge.call("business/pet", "getStorageValue", "{\"spKey\":\"auditStep\"}", "c2");
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer is JSON escaped inside a JavaScript string, hence the backslashed quotes
        // around spValue; "c2" ties it to the second call.
        assertTrue(answer, answer.contains("c2") && answer.contains("\\\"spValue\\\":\\\"2\\\""));

        bridge.call("business/pet", "closeWebView", "{}", "c3");
        assertTrue(page.isFinishing());
    }
}
