/*
 * Runs the h1 live block and its chat inside a MainActivity built by the test's own controller on
 * the live tab, against a backend stub, logged in as u1. liveBlock builds the activity and waits
 * for a resumed PetLiveBlockFragment. The other helpers read stub records (subscriptions,
 * messages, presences), type into the send dialog, lay out and tap chat items, and swipe the
 * pager. Every test must call liveBlock, because tearDown dereferences the controller it sets.
 * Teardown then closes the socket channel, logs out and stops the stub. Presence records in the
 * stub show when the device enters and leaves a house.
 */
package com.hello.pet.livefeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cytavel.allpay.PayTests;
import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.magiccube.loader.WKInsertDialog;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragment;
import com.hello.pet.support.alert.PetAlertPreload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ShadowLivePlayer;
import stubs.backend.BackendServer;

/** The live cat-house block (h1, first on Recommend) and its chat, from the home's live tab; seed user u1. */
@RunWith(RobolectricTestRunner.class)
public class LiveBlockTest {
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by liveBlock and torn down in tearDown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // The static dialog list is shared across tests, so it is cleared before each one.
        WKInsertDialog.showing().clear();
        PayTests.loginAs(server, "u1");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its live tab's data services end with it
        CKNetworking.getInstance().getSocketChannelManager().close();
        LiveTestSupport.logout();
        server.stop();
    }

    private PetLiveBlockFragment liveBlock() {
        // "petMain" in "bottomTab" opens the home on its live tab.
        Intent intent = new Intent(app, MainActivity.class).putExtra("bottomTab", "petMain");
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        home = controller.get();
        PetLiveBlockFragment[] found = new PetLiveBlockFragment[1];
        assertTrue(LiveTestSupport.await(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // Only a resumed live block counts, and a later match in the list replaces an
                // earlier one.
                if (fragment instanceof PetLiveBlockFragment && fragment.isResumed()) found[0] = (PetLiveBlockFragment) fragment;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean subscribed() {
        // True when any of u1's subscriptions has catHouseId h1.
        return server.state().where("subscriptions", "userId", "u1").stream()
                .anyMatch(s -> "h1".equals(s.get("catHouseId").getAsString()));
    }

    private JsonObject message(String text) {
        // Returns null until the stub has stored a message with that text.
        return server.state().find("messages", "message", text);
    }

    /** Types the text in the send dialog on screen and presses enter (down, then up). */
    private static void send(String text) {
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_send_message);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The message text view of a chat item, laid out. */
    private static TextView chatItem(RecyclerView chat, int position) {
        // Scrolls, then forces a measure and layout at 1080×2000 so that the holder for that
        // position is bound before it is looked up.
        chat.scrollToPosition(position);
        chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder holder = chat.findViewHolderForAdapterPosition(position);
        // With no holder an empty TextView comes back, so callers see empty text instead of a
        // null.
        return holder == null ? new TextView(chat.getContext()) : holder.itemView.findViewById(R.id.tv_msg);
    }

    /** Taps the first (or last) clickable part of a chat item: its first tag, or its picture. */
    private static void tap(RecyclerView chat, int position, boolean last) {
        TextView item = chatItem(chat, position);
        // Collects every clickable span in the item's text; last picks the final one, and the
        // index fails if there are none.
        ClickableSpan[] spans = ((Spanned) item.getText()).getSpans(0, item.getText().length(), ClickableSpan.class);
        spans[last ? spans.length - 1 : 0].onClick(item);
    }

    /** The alert page on screen now, once it is the page of that alert key. */
    private static WKInsertDialog alert(String key) {
        String url = PetAlertPreload.Companion.getInstance().getPreloadUrl(key);
        // Only the URL of the top page is matched here, not whether it is showing.
        assertTrue(LiveTestSupport.await(() -> !WKInsertDialog.showing().isEmpty()
                && WKInsertDialog.showing().get(WKInsertDialog.showing().size() - 1).getUrl().equals(url)));
        return WKInsertDialog.showing().get(WKInsertDialog.showing().size() - 1);
    }

    @Test
    public void liveBlockShowsTheHouseSubscribesSwitchesCameraAndSnapshots() {
        PetLiveBlockFragment live = liveBlock();
        View view = live.getView();
        // The player is read from the fragment's field by reflection, and its shadow exposes the
        // stream URL.
        ShadowLivePlayer player = Shadow.extract(ReflectionHelpers.getField(live, "playerControl"));
        // the house's detail, counting this device that entered it (18 + 1)
        assertTrue(LiveTestSupport.await(() -> "19人在看".equals(text(view, R.id.tv_online_count))));
        assertEquals("校园北门猫屋", text(view, R.id.tv_cat_house_name));
        // The first camera's stream plays, and the loading image is hidden.
        assertEquals("https://live.petapp.example/h1/cam1.flv", player.getUrl());
        assertEquals(View.GONE, view.findViewById(R.id.iv_live_loading).getVisibility());

        view.findViewById(R.id.tv_subscribed).performClick(); // u1 is subscribed in the seed
        // Unsubscribing must remove the stub record and bring back the subscribe button;
        // subscribing again restores both.
        assertTrue(LiveTestSupport.await(() -> !subscribed() && view.findViewById(R.id.tv_live_subscribe).getVisibility() == View.VISIBLE));
        view.findViewById(R.id.tv_live_subscribe).performClick();
        assertTrue(LiveTestSupport.await(() -> subscribed() && view.findViewById(R.id.tv_subscribed).getVisibility() == View.VISIBLE));

        view.findViewById(R.id.iv_switch_camera).performClick();
        // The placeholder image is shown while the camera switches.
        assertTrue(LiveTestSupport.await(() -> view.findViewById(R.id.iv_place_image).getVisibility() == View.VISIBLE));
        LiveTestSupport.idleFor(Duration.ofMillis(200)); // the next stream starts 100 ms after the switch
        // After the delay the second camera's stream plays.
        assertEquals("https://live.petapp.example/h1/cam2.flv", player.getUrl());

        view.findViewById(R.id.iv_snapshot).performClick();
        // Idling lets the send dialog show, with the snapshot's bitmap area visible.
        LiveTestSupport.idle();
        Dialog sendDialog = ShadowDialog.getLatestDialog();
        assertTrue(sendDialog.isShowing());
        assertEquals(View.VISIBLE, sendDialog.findViewById(R.id.crl_bitmap).getVisibility());
    }

    @Test
    public void chatLoadsHistorySendsThroughThePushOpensTagAlertsAndLeaves() {
        // A fixed ANDROID_ID lets the presence record be found by the device id "chat-device".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "chat-device");
        AppTcpManager.initSocket(app); // the launcher opens the socket once the privacy policy is agreed
        PetLiveBlockFragment live = liveBlock();
        RecyclerView chat = live.getView().findViewById(R.id.rv_chat);
        // A presence record for this device appears once the block has entered the house.
        assertTrue(LiveTestSupport.await(() -> server.state().find("presences", "deviceId", "chat-device") != null));
        assertEquals(3, chat.getAdapter().getItemCount()); // the house's last messages came with the block

        chat.fling(0, -4000); // pulled down at the top: the messages before those
        assertTrue(LiveTestSupport.await(() -> chat.getAdapter().getItemCount() == 4));
        // Item 0 is now the older message that was loaded.
        assertTrue(chatItem(chat, 0).getText().toString().contains("橘子今天吃得好香"));

        live.getView().findViewById(R.id.tv_send_msg).performClick();
        send("小黑出来了");
        // The sent message must reach the stub and appear in the chat as the fifth item, at index
        // 4.
        assertTrue(LiveTestSupport.await(() -> message("小黑出来了") != null && chat.getAdapter().getItemCount() == 5));
        assertTrue(chatItem(chat, 4).getText().toString().contains("小黑出来了"));
        assertEquals("u1", message("小黑出来了").get("userId").getAsString());

        live.getView().findViewById(R.id.iv_snapshot).performClick();
        LiveTestSupport.idle();
        send("看这张");
        assertTrue(LiveTestSupport.await(() -> message("看这张") != null && chat.getAdapter().getItemCount() == 6));
        // The snapshot message is stored with a picture URL.
        assertTrue(message("看这张").get("imgPath").getAsString().startsWith("http"));
        assertEquals(1, server.state().where("messages", "message", "小黑出来了").size()); // one enter, one message

        tap(chat, 0, false); // the food tag of u2's message
        // The achievement alert for that tag reports a feed count of 3.
        assertEquals("3", alert(PetAlertPreload.achivementAlertKey).getData().get("feedCountDesc"));
        LiveTestSupport.idleFor(Duration.ofSeconds(1));
        tap(chat, 5, true); // the picture of the snapshot message
        assertEquals("看这张", alert(PetAlertPreload.livePhotoShareKey).getData().get("message"));

        ((ViewPager2) home.findViewById(R.id.pet_view_page)).setCurrentItem(1, false);
        // Leaving the live block for index 1 must remove this device's presence.
        assertTrue(LiveTestSupport.await(() -> server.state().find("presences", "deviceId", "chat-device") == null));
    }

    @Test
    public void twoHouseChangesInARowEachLeaveTheHouseLeft() {
        liveBlock();
        // Entering h1 creates a presence record for it.
        assertTrue(LiveTestSupport.await(() -> server.state().find("presences", "catHouseId", "h1") != null));
        ViewPager2 pager = home.findViewById(R.id.pet_view_page);
        swipe(pager, 1); // to a picture
        // Leaving for the picture block removes every presence.
        assertTrue(LiveTestSupport.await(() -> server.state().list("presences").isEmpty()));
        synchronized (server.state()) { // a slow network: each house message waits for the one before
            for (int step : new int[]{1, -1, -1}) swipe(pager, step); // h2, the picture again, h1
        }
        // The route h1 → picture → h2 → picture → h1 must leave exactly one presence, in h1.
        assertTrue(LiveTestSupport.await(() -> server.state().list("presences").size() == 1
                && server.state().find("presences", "catHouseId", "h1") != null));
    }

    /** Swipes the block pager to the next block (1) or the one before (-1), as a finger does. */
    private static void swipe(ViewPager2 pager, int step) {
        // Six drags of a tenth of the page height each move the pager 60% of a page, upward for
        // step 1 and downward for step −1, with about one frame (16 ms) of idling between drags; a
        // second of idling afterwards lets it settle.
        pager.beginFakeDrag();
        for (int i = 0; i < 6; i++) {
            pager.fakeDragBy(-step * pager.getHeight() / 10f);
            LiveTestSupport.idleFor(Duration.ofMillis(16));
        }
        pager.endFakeDrag();
        LiveTestSupport.idleFor(Duration.ofSeconds(1));
    }
}
