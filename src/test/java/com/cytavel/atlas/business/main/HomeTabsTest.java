/*
 * Tests MainActivity's bottom tab bar: the titles it shows and their order, which tab opens by
 * default, and switching pages by tapping a tab or through the bottomTab extra. It also tests the
 * router paths that open the home on a given tab. home() builds and resumes the activity with the
 * given intent, where null means Robolectric's default, and idles the main looper so fragment
 * transactions have run. shown() finds a page by the fragment tag equal to its class's canonical
 * name. The server starts without logging anyone in.
 */
package com.cytavel.atlas.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.hello.pet.R;
import com.hello.pet.livefeed.PetHomeBaseFragment;
import com.pet.circle.main.PetCircleFragment;
import com.pet.virtual.main.PetVirtualCatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

/** The home's bottom tabs, as the app's start registers them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // The controller is set only once home() has run, so tests that never open the home skip
        // destroying an activity.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private MainActivity home(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static boolean shown(MainActivity home, Class<?> page) {
        // A page counts as shown only if its fragment exists and is visible, so a hidden fragment
        // that is still attached reads as not shown.
        androidx.fragment.app.Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(page.getCanonicalName());
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void tabBarShowsEachRegisteredTabInIndexOrderAndOpensOnTheLiveTab() {
        MainActivity home = home(null);
        LinearLayout bar = home.findViewById(R.id.atlas_main_tab_bar);
        List<String> titles = new ArrayList<>();
        // Reads each child of the bar as a TextView; the titles must match the registered tabs in
        // index order, five in all.
        for (int i = 0; i < bar.getChildCount(); i++) titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("首页", "猫友圈", "申请猫屋", "我的", "猫屋"), titles);
        // The home opens on the petMain tab with PetHomeBaseFragment visible.
        assertEquals("petMain", home.getSelectedTag());
        assertTrue(shown(home, PetHomeBaseFragment.class));
    }

    @Test
    public void selectingATabShowsItsPage() {
        MainActivity home = home(null);
        LinearLayout bar = home.findViewById(R.id.atlas_main_tab_bar);
        bar.findViewWithTag("petCircle").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("petCircle", home.getSelectedTag());
        assertTrue(shown(home, PetCircleFragment.class));
        assertFalse(shown(home, PetHomeBaseFragment.class));

        // the Me tab asks a logged-out user to log in and keeps the tab that was selected
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Intents started earlier were drained just above, so the next read sees only what this
        // click starts.
        bar.findViewWithTag("petMe").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The selection stays on petCircle, no PetVirtualCatFragment is shown, and LoginActivity
        // is started instead.
        assertEquals("petCircle", home.getSelectedTag());
        assertFalse(shown(home, PetVirtualCatFragment.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomTabExtraSelectsThatTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The bottomTab extra picks the initial tab in place of the default petMain.
        MainActivity home = home(new Intent(app, MainActivity.class).putExtra("bottomTab", "petCircle"));
        assertEquals("petCircle", home.getSelectedTag());
        assertTrue(shown(home, PetCircleFragment.class));
    }

    @Test
    public void petMainAndPetCircleHandlersOpenTheHomeOnTheirTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Each route starts MainActivity from the application context with the matching bottomTab
        // extra, and the application's shadow records that intent.
        HelloRouter.navigate(app, "/home/pet_main");
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("petMain", main.getStringExtra("bottomTab"));

        HelloRouter.navigate(app, "/home/pet_circle");
        Intent circle = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("petCircle", circle.getStringExtra("bottomTab"));
    }
}
