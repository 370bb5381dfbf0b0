/*
 * Opens a web page in the H5 container and calls its two JavaScript interfaces directly, as page
 * script would. AppFunctions takes a service, a method, JSON arguments and a callback id. It
 * answers by evaluating JavaScript that carries the callback id and a result with a code field.
 * The other interface takes a plugin name, JSON arguments and a callback id; its answers are
 * posted, so the main looper is drained before each read. Each check reads the last evaluated
 * script or the started intent or dialog.
 */
package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.mobile.h5container.H5Activity;
import com.carkey.hybrid.control.HybridControl;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.ui.app.dialog.HMUIShareDialog;
import com.cytavel.ui.model.entity.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BifrostPageTest {

    @Test
    public void pageCallsBridgeServicesAndPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        BifrostManager.getInstance().startHelloH5Url(app, "https://m.company.example/pet/index.html");
        Intent open = shadowOf(app).getNextStartedActivity();
        H5Activity page = Robolectric.buildActivity(H5Activity.class, open).setup().get();
        WebView webView = page.getPage().getWebView();

        // bridge services through window.AppFunctions
        HybridControl control = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        // The answer is read back from the last JavaScript the WebView evaluated, which must pair
        // cb-1 with code 0 and the version.
        control.call("Third", "getAppVersion", "{}", "cb-1");
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb-1\",{\"code\":0,\"data\":{\"version\":\"1.0\"}}"));
        // platformStartH5Url starts a new page. The url becomes EXTRA_URL and each params entry
        // goes into EXTRA_PARAMS as a string, so id 3 reads back as "3".
        control.call("context", "platformStartH5Url", "{\"url\":\"https://m.company.example/pet/feed.html\",\"params\":{\"id\":3}}", "cb-2");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("https://m.company.example/pet/feed.html", next.getStringExtra(H5Activity.EXTRA_URL));
        assertEquals("3", next.getBundleExtra(H5Activity.EXTRA_PARAMS).getString("id"));
        // An unknown method with null arguments still answers its callback, with a non-zero code.
        control.call("context", "nosuch", null, "cb-3");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"cb-3\",{\"code\":1"));

        // plugins through window.AlipayJSBridge
        H5Activity.JsBridge bridge = (H5Activity.JsBridge) shadowOf(webView).getJavascriptInterface("AlipayJSBridge");
        // Location is started before a fix is simulated so the manager is listening when the fix
        // arrives.
        LocationManager.getInstance().startLocation(app);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(here);
        bridge.call("getLocation", "{}", "cb-5");
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb-5\"") && answer.contains("\"latitude\":31.23") && answer.contains("\"success\":true"));

        // Share types 1, 2 and 7 are requested, but the dialog is expected to list only two of
        // them, WECHAT and WECHAT_MOMENT.
        bridge.call("shareTinyAppMsg", "{\"title\":\"Mimi\",\"content\":\"Feed Mimi\",\"shareType\":[1,2,7]}", "cb-6");
        shadowOf(Looper.getMainLooper()).idle();
        HMUIShareDialog dialog = (HMUIShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(ShareType.WECHAT, ShareType.WECHAT_MOMENT), dialog.getShareTypes());

        // An unknown plugin name answers with error 1 rather than leaving the callback unanswered.
        bridge.call("noSuchApi", "{}", "cb-7");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"error\":1"));
    }
}
