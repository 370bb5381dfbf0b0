package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.hello.pet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/** The Subscribed tab: the login prompt, the user's subscribed cat houses, the way to Recommend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubscribeTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        LiveTestSupport.registerServices();
    }

    @After
    public void tearDown() {
        LiveTestSupport.logout();
        server.stop();
    }

    private FragmentActivity openSubscribed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PetHomeBaseFragment()).commitNow();
        ((ViewPager2) activity.findViewById(R.id.pet_home_view_page)).setCurrentItem(0, false);
        assertTrue(LiveTestSupport.await(() -> activity.findViewById(R.id.pet_subscribe_view_page) != null));
        return activity;
    }

    @Test
    public void loggedOutAsksToLogIn() {
        FragmentActivity activity = openSubscribed();
        assertTrue(LiveTestSupport.await(() -> activity.findViewById(R.id.in_no_login).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.smart_refresh_layout).getVisibility());
    }

    @Test
    public void listsTheUsersSubscribedHouses() {
        LiveTestSupport.login(server, "u1");
        FragmentActivity activity = openSubscribed();
        int subscribed = server.state().where("subscriptions", "userId", "u1").size();
        assertTrue(LiveTestSupport.await(() -> {
            ViewPager2 pager = activity.findViewById(R.id.pet_subscribe_view_page);
            return pager.getAdapter() != null && pager.getAdapter().getItemCount() == subscribed;
        }));
    }

    @Test
    public void anEmptyListLinksToRecommend() {
        LiveTestSupport.login(server, "u3");
        FragmentActivity activity = openSubscribed();
        assertTrue(LiveTestSupport.await(() -> activity.findViewById(R.id.in_no_subscribe).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.tv_go_recommend).performClick();
        LiveTestSupport.idle();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.pet_home_view_page)).getCurrentItem());
    }
}
