/*
 * Tests the live home's Subscribed top tab in three user states: logged out, logged in with
 * subscriptions, and logged in with none. Each test starts a BackendServer, logs in through
 * PayTests.loginAs before home() when it needs a user, opens the tab with openSubscribed and polls
 * visibility or pager counts. tearDown closes the activities, clears the token and user guid with
 * logout, then stops the server, so no session carries into the next test.
 */
package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.viewpager2.widget.ViewPager2;

import com.cytavel.allpay.PayTests;
import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.hello.pet.R;
import com.hello.pet.livefeed.fragment.PetSubscribeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The Subscribed tab: the login prompt, the user's subscribed cat houses, the way to Recommend. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeAll();
        LiveTestSupport.logout();
        server.stop();
    }

    /** The Subscribed tab's page, chosen on the home's top tabs. */
    private static View openSubscribed(MainActivity home) {
        ((ViewGroup) home.findViewById(R.id.ll_pet_home_tab)).getChildAt(0).performClick();
        // The tab's first child is clicked, and a one-element array carries the found view out of
        // the polling lambda.
        View[] page = new View[1];
        assertTrue(LiveTestSupport.await(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // Only a resumed PetSubscribeFragment counts, so one that exists but is not on
                // screen is ignored.
                if (fragment instanceof PetSubscribeFragment && fragment.isResumed()) page[0] = fragment.getView();
            }
            return page[0] != null;
        }));
        return page[0];
    }

    @Test
    public void loggedOutAsksToLogIn() {
        MainActivity home = LiveTestSupport.home();
        View page = openSubscribed(home);
        assertTrue(LiveTestSupport.await(() -> page.findViewById(R.id.in_no_login).getVisibility() == View.VISIBLE));
        // Logged out, the list's refresh layout is GONE while the no-login block shows.
        assertEquals(View.GONE, page.findViewById(R.id.smart_refresh_layout).getVisibility());
        page.findViewById(R.id.tv_login).performClick();
        // The login button's intent is only recorded, not launched.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsTheUsersSubscribedHouses() {
        // Logging in before home() means the tab's first load already carries u1's session.
        PayTests.loginAs(server, "u1");
        View page = openSubscribed(LiveTestSupport.home());
        // The expected count comes from the server's subscriptions rows for u1, so the test
        // follows whatever data that user has.
        int subscribed = server.state().where("subscriptions", "userId", "u1").size();
        assertTrue(LiveTestSupport.await(() -> {
            ViewPager2 pager = page.findViewById(R.id.pet_subscribe_view_page);
            return pager.getAdapter() != null && pager.getAdapter().getItemCount() == subscribed;
        }));
    }

    @Test
    public void anEmptyListLinksToRecommend() {
        // u3 must have no subscription rows for the empty block to appear.
        PayTests.loginAs(server, "u3");
        MainActivity home = LiveTestSupport.home();
        View page = openSubscribed(home);
        assertTrue(LiveTestSupport.await(() -> page.findViewById(R.id.in_no_subscribe).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.tv_go_recommend).performClick();
        LiveTestSupport.idle();
        // Recommend sits at index 1 of the home's top-tab pager, the same index home() sets before
        // launching.
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.pet_home_view_page)).getCurrentItem());
    }
}
