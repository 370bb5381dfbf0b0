/*
 * Robolectric tests of the home screen's "petMe" tab. setUp gets a BackendServer from
 * MeTests.startLoggedIn and tearDown stops it, so each test has its own server. Each test opens
 * MainActivity on the tab through MeTests.home, waits until one field shows server data, and then
 * checks the other views. The first test also checks the pages that the settings and avatar taps
 * start. The second test edits the server's coins record before the tab opens, so the displayed
 * total is derived from that edited value.
 */
package com.pet.virtual.main;

import static com.pet.business.MeTests.text;
import static com.pet.business.MeTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cytavel.atlas.business.main.MainActivity;
import com.google.gson.JsonObject;
import com.hello.pet.R;
import com.pet.business.MeTests;
import com.pet.business.login.LoginUserAvatarActivity;
import com.pet.virtual.main.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = MeTests.startLoggedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServersProfileAndOpensItsLinks() {
        MainActivity home = MeTests.home("petMe");
        // Waits for one field that comes from the server before any assertion runs. The
        // assertEquals calls below read their views once and do not retry, so they depend on this
        // wait.
        waitFor(() -> "已喂150g".equals(text(home, R.id.tv_cat_eat)));
        assertEquals("橘子的铲屎官", text(home, R.id.tv_nick_name));
        assertEquals("130", text(home, R.id.tv_coin));
        assertEquals("2", text(home, R.id.tv_feed_cat_count));
        assertEquals("1", text(home, R.id.tv_achieve_cycle));
        assertEquals("1", text(home, R.id.tv_invite_num));
        assertEquals("再喂150g进入成猫阶段", text(home, R.id.tv_cat_eat_level));
        // Only the suffix is checked, so the date text in front of it is not pinned.
        assertTrue(text(home, R.id.tv_register_time).endsWith("加入"));

        home.findViewById(R.id.iv_mine_setting).performClick();
        MeTests.started(SettingActivity.class);
        home.findViewById(R.id.iv_mine_avatar).performClick();
        // started returns only the Intent of the launched activity. Its extras must carry the same
        // nickname as the profile above, plus the server's avatar URL.
        Intent avatar = MeTests.started(LoginUserAvatarActivity.class);
        assertEquals("橘子的铲屎官", avatar.getStringExtra("USER_NICKNAME"));
        assertEquals("https://img.petapp.example/avatar/u1.png", avatar.getStringExtra("USER_AVATAR"));
    }

    @Test
    public void bigCoinTotalsAreCapped() {
        // The server's state is edited inside a block synchronized on that same object. The edit
        // happens before the tab opens, so the first profile load already sees the new total.
        synchronized (server.state()) {
            JsonObject coins = server.state().find("coins", "userId", "u1");
            coins.addProperty("general", 1_500_000);
        }
        MainActivity home = MeTests.home("petMe");
        // With 1,500,000 general coins the tab is expected to show the capped text "100W+" rather
        // than the full number.
        waitFor(() -> "100W+".equals(text(home, R.id.tv_coin)));
        // The feed-count row must stay visible even when the coin total is capped.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_feed_count).getVisibility());
    }
}
