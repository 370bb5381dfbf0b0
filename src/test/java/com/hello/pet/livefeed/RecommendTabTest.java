/*
 * Exercises the live home's Recommend tab against a BackendServer that is started fresh for each
 * test and stopped only after every launched activity is closed. Tests enter through
 * LiveTestSupport.home(), then poll with openRecommend until the tab's PetBlockAdapter holds
 * enough blocks, and compare its count with the rows the server keeps under "blocks". Rows added
 * with addBlocks after or before the first load show that a refresh or a scroll near the end
 * fetches again. The last two tests follow the intents the home starts: one into a single cat
 * house's feed, one into the mini-program container.
 */
package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.router.HelloRouter;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.hello.pet.livefeed.activity.PetSingleLiveActivity;
import com.hello.pet.livefeed.adapter.PetBlockAdapter;
import com.hello.pet.livefeed.fragment.PetRecommendFragment;
import com.mpaas.mriver.integration.MriverActivityBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.backend.BackendServer;

/**
 * The live home: the Recommend tab (the server's blocks, refresh, the next page, one cat house's
 * feed) and the bottom tab that opens the apply-for-a-cat-house page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {
    /**
     * A new server for each test, started in setUp before any activity exists, so the home's first
     * requests already find it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // Activities are closed before the server stops, so the home and the data services that
        // end with it are gone while the server still answers.
        LiveTestSupport.closeAll();
        server.stop();
    }

    /** The Recommend tab's page of the home, once its pager holds at least that many blocks. */
    static View openRecommend(MainActivity home, int atLeast) {
        // A one-element array lets the polling lambda hand the page out, since a lambda may only
        // capture effectively final locals.
        View[] page = new View[1];
        assertTrue(LiveTestSupport.await(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // A PetRecommendFragment whose view is not yet created is skipped, and the next
                // poll looks again.
                if (fragment instanceof PetRecommendFragment && fragment.getView() != null) page[0] = fragment.getView();
            }
            ViewPager2 pager = page[0] == null ? null : page[0].findViewById(R.id.pet_view_page);
            // Returns false instead of throwing while the page, pager or adapter is still missing,
            // so await keeps running the main looper until its 30 second limit.
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() >= atLeast;
        }));
        return page[0];
    }

    static PetBlockAdapter adapter(View page) {
        // Unchecked cast: a pager holding another adapter type would throw ClassCastException
        // here.
        return (PetBlockAdapter) ((ViewPager2) page.findViewById(R.id.pet_view_page)).getAdapter();
    }

    private void addBlocks(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject block = new JsonObject();
            // Every added block is type 2 with businessId "p1"; addBlocks(2) appends two such rows
            // to whatever the table already holds.
            block.addProperty("type", 2);
            block.addProperty("businessId", "p1");
            server.state().insert("blocks", block);
        }
    }

    @Test
    public void recommendTabShowsTheServersBlocks() {
        PetBlockAdapter adapter = adapter(openRecommend(LiveTestSupport.home(), 1));
        // One server row becomes one pager item, so the counts must match exactly.
        assertEquals(server.state().list("blocks").size(), adapter.getItemCount());
        assertEquals("h1", adapter.getBlockRoomData(0).getCatHouseId());
    }

    @Test
    public void pullToRefreshShowsTheServersListAgain() {
        View page = openRecommend(LiveTestSupport.home(), 1);
        int before = adapter(page).getItemCount();
        // The rows are added after the first load, so only a new request can bring them in; with 3
        // items before, await waits for 5.
        addBlocks(2);
        ((SmartRefreshLayout) page.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // Advances the main looper's clock two seconds so delayed work posted by autoRefresh runs
        // before polling starts.
        LiveTestSupport.idleFor(Duration.ofSeconds(2));
        assertTrue(LiveTestSupport.await(() -> adapter(page).getItemCount() == before + 2));
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() {
        // The server then holds these ten rows plus its initial ones, yet the first page stops at
        // exactly ten, so a further page exists.
        addBlocks(10);
        View page = openRecommend(LiveTestSupport.home(), 10);
        assertEquals(10, adapter(page).getItemCount());
        ((ViewPager2) page.findViewById(R.id.pet_view_page)).setCurrentItem(8, false);
        assertTrue(LiveTestSupport.await(() -> adapter(page).getItemCount() == server.state().list("blocks").size()));
    }

    @Test
    public void secondFlowShowsTheFeedFromOneCatHouse() {
        MainActivity home = LiveTestSupport.home();
        // The navigation is only recorded by Robolectric; the started intent is read back and
        // launched by hand.
        HelloRouter.navigate(home, "petapp://app.example/pet/secondflow?cathouseId=h2");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PetSingleLiveActivity.class.getName(), started.getComponent().getClassName());

        // launch first asserts the manifest declares the activity, then registers it so closeAll
        // destroys it.
        PetSingleLiveActivity single = LiveTestSupport.launch(PetSingleLiveActivity.class, started);
        assertTrue(LiveTestSupport.await(() -> {
            ViewPager2 pager = single.findViewById(R.id.pet_view_page);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0;
        }));
        PetBlockAdapter adapter = (PetBlockAdapter) ((ViewPager2) single.findViewById(R.id.pet_view_page)).getAdapter();
        // The cathouseId query parameter decides whose feed loads, so the first block must carry
        // "h2".
        assertEquals("h2", adapter.getBlockRoomData(0).getCatHouseId());
    }

    @Test
    public void applyHouseTabOpensItsPageInTheMiniProgramContainer() {
        MainActivity home = LiveTestSupport.home();
        // The tab is found by its view tag, not by its position in the bar.
        home.findViewById(R.id.atlas_main_tab_bar).findViewWithTag("petApplyHouse").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MriverActivityBase.Main.class.getName(), open.getComponent().getClassName());
        StartClientBundle start = open.getParcelableExtra("ariverStartBundle");
        // The page path travels in the StartClientBundle's startParams under "page".
        assertEquals("pages/cathouse/cathouse-apply-list/cathouse-apply-list", start.startParams.getString("page"));
        // The selected bottom tab stays petMain: this tab opens a page instead of switching the
        // home's content.
        assertEquals("petMain", home.getSelectedTag());
        // the container gets the app it lacks from the mini-program server and shows the page
        LiveTestSupport.launch(MriverActivityBase.Main.class, open);
        assertTrue(LiveTestSupport.await(() -> RVProxy.get(AppManager.class).findTopAppById(start.appId).getActivePage() != null));
        // The active page's URI must equal the path the start bundle asked for.
        assertEquals(start.startParams.getString("page"), RVProxy.get(AppManager.class).findTopAppById(start.appId).getActivePage().getPageURI());
    }
}
