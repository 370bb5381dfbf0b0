package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.cytavel.router.HelloRouter;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.hello.pet.livefeed.activity.PetSingleLiveActivity;
import com.hello.pet.livefeed.adapter.PetBlockAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.backend.BackendServer;

/** The Recommend tab of the live home: the server's blocks, refresh, the next page, one cat house. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecommendTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        LiveTestSupport.registerServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static PetBlockAdapter openRecommend(FragmentActivity activity, int atLeast) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PetHomeBaseFragment()).commitNow();
        assertTrue(LiveTestSupport.await(() -> {
            ViewPager2 pager = activity.findViewById(R.id.pet_view_page);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() >= atLeast;
        }));
        return (PetBlockAdapter) ((ViewPager2) activity.findViewById(R.id.pet_view_page)).getAdapter();
    }

    private void addBlocks(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject block = new JsonObject();
            block.addProperty("type", 2);
            block.addProperty("businessId", "p1");
            server.state().insert("blocks", block);
        }
    }

    @Test
    public void recommendTabShowsTheServersBlocks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetBlockAdapter adapter = openRecommend(activity, 1);
        assertEquals(server.state().list("blocks").size(), adapter.getItemCount());
        assertEquals("h1", adapter.getBlockRoomData(0).getCatHouseId());
    }

    @Test
    public void pullToRefreshShowsTheServersListAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetBlockAdapter adapter = openRecommend(activity, 1);
        int before = adapter.getItemCount();
        addBlocks(2);
        ((SmartRefreshLayout) activity.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        LiveTestSupport.idleFor(Duration.ofSeconds(2));
        assertTrue(LiveTestSupport.await(() -> adapter.getItemCount() == before + 2));
    }

    @Test
    public void reachingTheEndLoadsTheNextPage() {
        addBlocks(10);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PetBlockAdapter adapter = openRecommend(activity, 10);
        assertEquals(10, adapter.getItemCount());
        ((ViewPager2) activity.findViewById(R.id.pet_view_page)).setCurrentItem(8, false);
        assertTrue(LiveTestSupport.await(() -> adapter.getItemCount() == server.state().list("blocks").size()));
    }

    @Test
    public void secondFlowOpensOneCatHouseFirst() {
        Application app = RuntimeEnvironment.getApplication();
        HelloRouter.navigate(app, "petapp://app.example/pet/secondflow?cathouseId=h2");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PetSingleLiveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("h2", started.getStringExtra("cathouseId"));

        PetSingleLiveActivity single = LiveTestSupport.launch(PetSingleLiveActivity.class, started);
        assertTrue(LiveTestSupport.await(() -> {
            ViewPager2 pager = single.findViewById(R.id.pet_view_page);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0;
        }));
        PetBlockAdapter adapter = (PetBlockAdapter) ((ViewPager2) single.findViewById(R.id.pet_view_page)).getAdapter();
        assertEquals("h2", adapter.getBlockRoomData(0).getCatHouseId());
    }
}
