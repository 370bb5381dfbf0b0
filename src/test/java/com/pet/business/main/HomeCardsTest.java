/*
 * Checks the home's friend ranking cards against a running backend with user u1 logged in. Setup
 * gives u3 four recent feeds and links twelve new users to u1 as friends. The test waits for the
 * first page and the live banner, pages to the end, then switches to the all-time sort and checks
 * the new order.
 */
package com.pet.business.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.atlas.business.main.MainActivity;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.pet.business.MeTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = MeTests.startLoggedIn();
        synchronized (server.state()) {
            for (int i = 0; i < 4; i++) {
                // Timestamps one second apart, counting back from now.
                feed("u3", System.currentTimeMillis() - i * 1000);
            }
            for (int i = 0; i < 12; i++) {
                JsonObject user = new JsonObject();
                user.addProperty("nickname", "喵友" + i);
                // insert returns the stored object with its generated id, which the friend row
                // then links to u1.
                String id = server.state().insert("users", user).get("id").getAsString();
                JsonObject friend = new JsonObject();
                friend.addProperty("userId", "u1");
                friend.addProperty("friendId", id);
                server.state().insert("friends", friend);
            }
        }
    }

    /**
     * Called only from inside setUp's lock on the state.
     */
    private void feed(String userId, long time) {
        JsonObject feed = new JsonObject();
        feed.addProperty("userId", userId);
        feed.addProperty("time", time);
        server.state().insert("feeds", feed);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String name(RecyclerView list, int row) {
        // Scrolling does not lay the row out at once; the wait runs the main looper until its
        // holder exists.
        list.scrollToPosition(row);
        MeTests.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_friend_name)).getText().toString();
    }

    @Test
    public void friendRankByWeekAndAllTimeWithPagingAndTheLiveBanner() {
        MainActivity home = MeTests.home("petHome");
        RecyclerView cards = home.findViewById(R.id.pet_main_recycler);
        // One header card plus eleven friend rows on the first page.
        MeTests.waitFor(() -> cards.getAdapter().getItemCount() == 1 + 11);
        assertEquals("3个猫屋正在直播", MeTests.text(home, R.id.tv_find_pet_house));
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp_live_container)).getAdapter().getCount());

        assertEquals("流浪猫志愿者", name(cards, 2));
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        // Reaching the end loads the next page, and the count grows to 17, written as 1 + 1 + 15.
        MeTests.waitFor(() -> cards.getAdapter().getItemCount() == 1 + 1 + 15);

        cards.scrollToPosition(1);
        MeTests.waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        // Position 1 holds the sort switch; after the all-time tap the wait polls until the new
        // order has landed.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_all_sort).performClick();
        // name() scrolls and waits itself, so it can be polled inside waitFor.
        MeTests.waitFor(() -> "喵喵观察员".equals(name(cards, 3)));
        assertEquals("流浪猫志愿者", name(cards, 2));
        assertEquals("橘子的铲屎官", name(cards, 4));
    }
}
