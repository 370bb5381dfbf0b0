/*
 * Exercises feeding a live cat house and supporting a crowd funding from the Recommend feed, with
 * a fresh backend stub per test whose state is read to check coins, feed records and orders. The
 * block helper finds the pager position whose block data carries the given business id and shows
 * it. The alert helper waits until the topmost WKInsertDialog is the page preloaded for an alert
 * key. The cashier helper scans shown dialogs for the pay button. Setup clears the shared dialog
 * list before waiting; teardown runs LiveTestSupport cleanup, logs out and then stops the stub.
 */
package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cytavel.allpay.PayTests;
import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.magiccube.loader.WKInsertDialog;
import com.hello.pet.R;
import com.hello.pet.livefeed.adapter.PetBlockAdapter;
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment;
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragment;
import com.hello.pet.support.alert.PetAlertPreload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/** Feeding a live cat house and supporting a crowd funding, from the home's live tab (Recommend). */
@RunWith(RobolectricTestRunner.class)
public class FeedAndFundingTest {
    private BackendServer server;

    @Before
    public void setUp() throws InterruptedException {
        server = BackendServer.start();
        // showing() is a static list kept across tests, so clearing it lets top() see only this
        // test's dialogs.
        WKInsertDialog.showing().clear();
        Thread.sleep(1100); // PetFeedManager takes an open within a second of the last one for a double tap
    }

    @After
    public void tearDown() {
        LiveTestSupport.closeAll();
        LiveTestSupport.logout();
        server.stop();
    }

    /** The home on the live tab, showing the Recommend block of that business (cat house, funding). */
    private static <T extends Fragment> T block(Class<T> type, String businessId) {
        MainActivity home = LiveTestSupport.home();
        // A one-element array, because the lambda cannot assign a local; -1 means not found yet,
        // and the loop condition stops at the first match.
        int[] position = {-1};
        assertTrue(LiveTestSupport.await(() -> {
            ViewPager2 pager = home.findViewById(R.id.pet_view_page);
            PetBlockAdapter adapter = pager == null ? null : (PetBlockAdapter) pager.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount() && position[0] < 0; i++) {
                // Positions without block data are skipped rather than dereferenced.
                if (adapter.getBlockRoomData(i) != null && businessId.equals(adapter.getBlockRoomData(i).getBusinessId())) position[0] = i;
            }
            return position[0] >= 0;
        }));
        ((ViewPager2) home.findViewById(R.id.pet_view_page)).setCurrentItem(position[0], false);
        return LiveTestSupport.resumed(home, type);
    }

    /** The alert page on screen now, once it is the page of that alert key. */
    private static WKInsertDialog alert(String key) {
        String url = PetAlertPreload.Companion.getInstance().getPreloadUrl(key);
        // Matching the URL makes sure the page on top belongs to this alert key and not to an
        // earlier alert, and it must also be showing.
        assertTrue(LiveTestSupport.await(() -> !WKInsertDialog.showing().isEmpty()
                && top().getUrl().equals(url) && top().isShowing()));
        return top();
    }

    private static WKInsertDialog top() {
        // The last added dialog is the top one; this throws on an empty list, so alert checks
        // isEmpty first.
        return WKInsertDialog.showing().get(WKInsertDialog.showing().size() - 1);
    }

    private int coins(String userId) {
        // Reads the "general" balance of the user's coins record; the user must have such a record
        // in the stub.
        return server.state().find("coins", "userId", userId).get("general").getAsInt();
    }

    @Test
    public void feedingSpendsCoinsAndShowsSuccessThenShare() {
        PayTests.loginAs(server, "u1");
        PetLiveBlockFragment live = block(PetLiveBlockFragment.class, "h1");
        live.getView().findViewById(R.id.ll_feed).performClick();
        WKInsertDialog feed = alert(PetAlertPreload.feedAlertKey);
        // The seed data for u1 makes one feed cost 10, and u1 has 120 left to feed with.
        assertEquals("10", feed.getData().get("feedMoney"));
        assertEquals("120", feed.getData().get("leftFeedMoney"));

        // callNative stands in for the page sending its feed action.
        feed.callNative(Map.of("action", "feed.do"));
        WKInsertDialog success = alert(PetAlertPreload.feedSuccAlertKey);
        // 120 − 10 = 110, both in the stub and on the success page.
        assertEquals(110, coins("u1"));
        assertEquals("110", success.getData().get("leftFeedMoney"));
        // This counts all of u1's feed records in the stub, not only the one just made.
        assertEquals(3, server.state().where("feeds", "userId", "u1").size());

        success.callNative(Map.of("action", "feed.share"));
        // The share action must open the share alert, which carries the configured invited-feed
        // value of 10.
        assertEquals("10", alert(PetAlertPreload.liveFeedShareKey).getData().get("configInvitedFeedFirst"));
    }

    @Test
    public void feedingWithTooFewCoinsOpensTheRecharge() {
        PayTests.loginAs(server, "u3");
        PetLiveBlockFragment live = block(PetLiveBlockFragment.class, "h1");
        live.getView().findViewById(R.id.ll_feed).performClick();
        alert(PetAlertPreload.feedAlertKey).callNative(Map.of("action", "feed.do"));
        WKInsertDialog recharge = alert(PetAlertPreload.liveFeedPayKey);
        // Compared as a boxed Integer 0, not as a string like the feed page's values.
        assertEquals(0, recharge.getData().get("catCoin"));
        assertEquals(3, ((List<?>) recharge.getData().get("productions")).size());
        // u3 still has 0 coins, so the refused feed charged nothing.
        assertEquals(0, coins("u3"));
    }

    @Test
    public void choosingAFundingTierCreatesAnOrderAndOpensTheCashier() {
        PayTests.loginAs(server, "u1");
        PetCrowdFundingFragment funding = block(PetCrowdFundingFragment.class, "f1");
        // The progress is awaited rather than read once, because it must settle at 24.
        assertTrue(LiveTestSupport.await(() -> ((SeekBar) funding.getView().findViewById(R.id.seek_bar)).getProgress() == 24));
        assertEquals("已有 32 位喵友支持", ((TextView) funding.getView().findViewById(R.id.tv_support_text)).getText().toString());
        assertEquals("还差3800天", ((TextView) funding.getView().findViewById(R.id.tv_differ_day)).getText().toString());

        funding.getView().findViewById(R.id.btn_support).performClick();
        RecyclerView tiers = funding.getView().findViewById(R.id.rv_pay_list);
        // Waits for all four tiers and for the second row to be bound, so that it can be clicked.
        assertTrue(LiveTestSupport.await(() -> tiers.getAdapter() != null && tiers.getAdapter().getItemCount() == 4
                && tiers.findViewHolderForAdapterPosition(1) != null));
        // Position 1 is the second tier, the one the order checks expect: price ¥29.9 and SKU name
        // 一周口粮.
        tiers.findViewHolderForAdapterPosition(1).itemView.performClick();
        funding.getView().findViewById(R.id.btn_go_pay).performClick();

        assertTrue(LiveTestSupport.await(() -> cashier() != null));
        assertEquals("¥29.9", ((TextView) cashier().findViewById(R.id.payPriceTv)).getText().toString());
        assertEquals("一周口粮", server.state().find("fundingOrders", "userId", "u1").get("paySkuName").getAsString());
        // The funding order must also leave a pay order of type PET_FUNDING still in WAIT.
        assertEquals("WAIT", server.state().find("payOrders", "businessType", "PET_FUNDING").get("status").getAsString());
    }

    private static Dialog cashier() {
        // The cashier is the showing dialog that contains pay_btn; this returns null until one
        // appears, so the await polls it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.pay_btn) != null) return dialog;
        }
        return null;
    }
}
