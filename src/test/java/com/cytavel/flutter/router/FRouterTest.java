/*
 * Registers a handler for one URL on the FRouter singleton and navigates to it and to an
 * unregistered URL. It then removes the handler and navigates again. navigate reports whether a
 * handler took the URL. The handler records host, request code and id parameter in one string, so
 * a single comparison proves all three were passed through.
 */
package com.cytavel.flutter.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.flutter.router.registry.FRouterHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FRouterTest {

    @Test
    public void registeredUrlReachesItsHandlerAndUnknownDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        FRouterHandler handler = (ctx, url, requestCode) -> seen.add(url.getHost() + "#" + requestCode + "#" + url.getParams().get("id"));
        FRouter.Companion.getInstance().addHandler("hello://pet/detail", handler);

        assertTrue(FRouter.Companion.getInstance().navigateWithRequestCode(context,
                new URL("hello://pet/detail", Collections.singletonMap("id", 7)), 3));
        assertFalse(FRouter.Companion.getInstance().navigate(context, new URL("hello://pet/unknown")));
        // Only the registered URL reached the handler. getHost returns the whole route string
        // here, with request code 3 and id 7 after it.
        assertEquals(Collections.singletonList("hello://pet/detail#3#7"), seen);

        FRouter.Companion.getInstance().removeAllForHandler(handler);
        // After removeAllForHandler the same URL has no handler, so navigate returns false.
        assertFalse(FRouter.Companion.getInstance().navigate(context, new URL("hello://pet/detail")));
    }
}
