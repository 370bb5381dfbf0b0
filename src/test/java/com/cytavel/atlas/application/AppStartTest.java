/*
 * Checks the app's start-up under Robolectric: the order in which the startup dispatcher finishes
 * its tasks, and what PortalActivity does on a first launch, on a later launch and when the
 * privacy terms are refused. launch() builds the portal from a launcher intent, click() presses a
 * button of the latest AlertDialog, and assertOpensHome() confirms the portal started MainActivity
 * and is finishing. The privacy agreement persists within a test, which lets a second launch skip
 * the dialog. A BackendServer runs for each test and is stopped afterwards.
 */
package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.publicbundle.sp.SPHandle;
import com.hello.pet.R;
import com.pet.business.MeTests;

import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.pet.business.login.VisitorActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PortalActivity launch() {
        // Sends a MAIN/LAUNCHER intent, as a launcher tap would; setup() takes the activity
        // through create, start and resume.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, PortalActivity.class);
        return Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
    }

    /**
     * Presses a button such as DialogInterface.BUTTON_POSITIVE, then drains the main looper so
     * work posted by the click runs before the caller asserts. Fails with ClassCastException if
     * the latest dialog is not an AlertDialog.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpensHome(PortalActivity portal) {
        // Idles first so a navigation posted to the main looper has happened;
        // getNextStartedActivity also consumes that intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(portal.isFinishing());
    }

    @Test
    public void startupTasksRunInDependencyOrder() throws InterruptedException {
        // The dispatcher finishes tasks on other threads, so poll up to 50 times at 100 ms, about
        // five seconds, until all eight have finished; the list is printed if the count is off.
        List<?> order = App.getDispatcher().getFinishOrder();
        for (int i = 0; i < 50 && order.size() < 8; i++) {
            Thread.sleep(100);
            order = App.getDispatcher().getFinishOrder();
        }
        assertEquals(order.toString(), 8, order.size());
        // Each assertion checks one dependency edge: AppEnvironmentTask before NetTask and
        // UbtTask, NetTask before HLRouterTask and AbTestTask, AbTestTask before
        // StartupOptGrayTask, UbtTask before CheatingDetectionTask. ActivityLifecycleTask only has
        // to be present.
        assertTrue(order.indexOf(AppEnvironmentTask.class) < order.indexOf(NetTask.class));
        assertTrue(order.indexOf(NetTask.class) < order.indexOf(HLRouterTask.class));
        assertTrue(order.indexOf(NetTask.class) < order.indexOf(AbTestTask.class));
        assertTrue(order.indexOf(AbTestTask.class) < order.indexOf(StartupOptGrayTask.class));
        assertTrue(order.indexOf(AppEnvironmentTask.class) < order.indexOf(UbtTask.class));
        assertTrue(order.indexOf(UbtTask.class) < order.indexOf(CheatingDetectionTask.class));
        assertTrue(order.contains(ActivityLifecycleTask.class));
    }

    @Test
    public void firstLaunchAsksPrivacyThenGoesHomeWithTrackingAndLocation() {
        PortalActivity portal = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Until the dialog is answered, the portal starts nothing.
        assertNull(shadowOf(portal).getNextStartedActivity());

        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PrivacyUtils.isPrivacyAgreed(app));
        // the agreement opens the permission request page, where the user allows
        MeTests.waitFor(() -> shadowOf(portal).peekNextStartedActivity() != null);
        Intent ask = shadowOf(portal).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        // Builds the permission bridge from the captured intent so its request can be answered by
        // hand.
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        shadowOf(bridge).getNextStartedActivity(); // the system's request dialog that it opens
        String[] asked = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] allowed = new int[asked.length]; // all PERMISSION_GRANTED
        // Passes back the bridge's own request code with a zero-filled array; zero is
        // PERMISSION_GRANTED, so every permission reads as allowed.
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode, asked, allowed);
        MeTests.waitFor(() -> shadowOf(portal).peekNextStartedActivity() != null);
        assertOpensHome(portal);
        // the permissions answered, the start-up work after the agreement runs
        MeTests.waitFor(() -> SPHandle.getDefault(app).getLong("start_location_time", 0L) > 0);
        // Recording one more event must grow the tracked-event list, which shows that tracking is
        // active once the agreement is given.
        int tracked = HiUBT.getInstance().getTrackedEvents().size();
        UbtUtil.addPlatformCustomEvent("Positioning.authority", new HashMap<>());
        assertTrue(HiUBT.getInstance().getTrackedEvents().size() > tracked);
    }

    @Test
    public void secondLaunchGoesStraightHome() {
        launch();
        // Agreeing on the first launch stores the agreement; ShadowDialog.reset() clears the
        // recorded dialog, so a null below proves the second launch showed none.
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.reset();

        PortalActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensHome(second);
    }

    @Test
    public void disagreeingOpensVisitorModeWhoseAgreementLeadsHome() {
        PortalActivity portal = launch();
        // Refusing keeps the agreement false, finishes the portal and opens VisitorActivity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PrivacyUtils.isPrivacyAgreed(app));
        assertTrue(portal.isFinishing());
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(VisitorActivity.class.getName(), next.getComponent().getClassName());

        VisitorActivity visitor = Robolectric.buildActivity(VisitorActivity.class, next).setup().get();
        // In visitor mode the allFunction view opens the dialog fragment tagged PrivacyFragment.
        // Agreeing there finishes the visitor screen and restarts PortalActivity, which now goes
        // straight home.
        visitor.findViewById(R.id.allFunction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment privacy = (DialogFragment) visitor.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        privacy.getView().findViewById(R.id.agree).performClick();
        MeTests.waitFor(visitor::isFinishing);
        assertTrue(PrivacyUtils.isPrivacyAgreed(app));
        Intent relaunch = shadowOf(visitor).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), relaunch.getComponent().getClassName());
        assertOpensHome(Robolectric.buildActivity(PortalActivity.class, relaunch).setup().get());
    }
}
