/*
 * Starts the stub backend once for the whole class and checks that routing to "/abtest/test"
 * launches AbTestActivity. It then builds that screen from the captured intent, enters an
 * experiment id and a default version, and submits. The result text must report that default
 * version.
 */
package com.cytavel.abtest.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.router.HelloRouter;
import com.hello.pet.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AbTestActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void opensFromItsRouterPathAndShowsAnExperiment() {
        Application app = RuntimeEnvironment.getApplication();
        HelloRouter.navigate(app, "/abtest/test");
        // Robolectric records started activities instead of launching them. The router's intent is
        // read back here and reused below to build the screen, so any extras the router put on it
        // reach the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AbTestActivity.class.getName(), intent.getComponent().getClassName());

        AbTestActivity activity = Robolectric.buildActivity(AbTestActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.experimentID)).setText("ab_screen_check");
        ((EditText) activity.findViewById(R.id.defaultVersionEdit)).setText("fallback_v");
        activity.findViewById(R.id.cacheSubmit).performClick();
        // Runs the work queued on the main looper, so a result delivered on the main thread after
        // the click is in experimentResult before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        String shown = ((TextView) activity.findViewById(R.id.experimentResult)).getText().toString();
        assertTrue(shown, shown.contains("versionID: fallback_v"));
    }
}
