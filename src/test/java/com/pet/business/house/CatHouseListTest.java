/*
 * Drives the cat house list, opened from the home's live banner, against a running backend with
 * seed user u1 logged in. Setup adds ten houses to the backend and gives the device a granted,
 * simulated GPS fix. The test then opens the list from the banner, checks the first row's name and
 * distance, pages once and taps a row to start the live screen.
 */
package com.pet.business.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.mapbundle.LocationManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.pet.business.MeTests;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CatHouseListTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = MeTests.startLoggedIn();
        // The backend answers on its own threads, so the inserts hold the state's lock to keep
        // those readers from seeing a half-filled table.
        synchronized (server.state()) {
            for (int i = 0; i < 10; i++) {
                JsonObject house = new JsonObject();
                house.addProperty("name", "远方猫屋" + i);
                house.addProperty("address", "拉萨");
                // Coordinates are stored as strings; these put the new houses far from the
                // simulated fix set below.
                house.addProperty("latitude", "29.65");
                house.addProperty("longitude", "91.1");
                house.add("streams", new JsonArray());
                server.state().insert("catHouses", house);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before startLocation runs, so the start finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.30);
        here.setLongitude(121.50);
        // The shadow system LocationManager receives this fix, so the app's location start sees
        // 31.30, 121.50 without a real provider.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        LocationManager.getInstance().startLocation(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The row must already be laid out: findViewHolderForAdapterPosition gives null otherwise and
     * this line throws, so callers wait for a holder first.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void pagedListWithDistanceFromTheLiveBanner() {
        MainActivity home = MeTests.home("petHome");
        // Waiting on the banner text also means the home's first load has landed before the tap.
        MeTests.waitFor(() -> "3个猫屋正在直播".equals(MeTests.text(home, R.id.tv_find_pet_house)));
        home.findViewById(R.id.tv_go_look).performClick();
        CatHouseListActivity list = MeTests.next(CatHouseListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Both checks are needed: the count can reach 10 before row 0 is laid out, and row() fails
        // on a missing holder.
        MeTests.waitFor(() -> recycler.getAdapter().getItemCount() == 10 && recycler.findViewHolderForAdapterPosition(0) != null);
        assertEquals("校园北门猫屋", row(recycler, 0, R.id.tv_cat_house_name));
        assertTrue(row(recycler, 0, R.id.tv_cat_house_distance).endsWith("m"));

        ((SmartRefreshLayout) list.findViewById(R.id.refresh_layout)).autoLoadMore();
        // One load-more adds three rows to the first ten, so the list ends at 13.
        MeTests.waitFor(() -> recycler.getAdapter().getItemCount() == 13);

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent live = MeTests.started("com.hello.pet.livefeed.activity.PetSingleLiveActivity");
        // Tapping row 0 starts the live screen with that house's id, h1, in the cathouseId extra.
        assertEquals("h1", live.getStringExtra("cathouseId"));
    }
}
