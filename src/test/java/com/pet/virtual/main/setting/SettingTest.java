/*
 * Robolectric tests of the settings page. setUp starts the logged-in backend, opens the petMe tab
 * and taps its settings icon, then keeps the SettingActivity that was launched. tearDown stops the
 * server after each test. Each test taps one row and checks where it leads: the cancel-account
 * page, the system app-details page for this package, the privacy web page's URL, the
 * personalised-recommendation switch stored in the "pet" SharedPreferences, and logout. For logout
 * it checks that both tokens are cleared and that MainActivity opens on the petMain tab.
 */
package com.pet.virtual.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;
import com.hello.pet.R;
import com.pet.business.MeTests;
import com.pet.business.hybrid.PetWebActivity;
import com.pet.business.hybrid.PetWebFragment;
import com.pet.virtual.main.CancelAccountActivity;
import com.pet.virtual.main.RecommendManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private BackendServer server;
    /**
     * Built fresh in setUp for every test, so taps in one test never reach another test's page.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        server = MeTests.startLoggedIn();
        MeTests.home("petMe").findViewById(R.id.iv_mine_setting).performClick();
        // next returns a live activity instance, unlike started, which returns only an Intent. The
        // tests need the instance so they can click its rows.
        settings = MeTests.next(SettingActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowsOpenTheirPages() {
        settings.findViewById(R.id.ll_cancel_account).performClick();
        MeTests.started(CancelAccountActivity.class);
        settings.findViewById(R.id.ll_permission_set).performClick();
        // The permission row's intent names a system settings action rather than an app class, so
        // it is read straight from the shadow's queue of started activities.
        Intent permission = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permission.getAction());
        // The data URI is "package:" followed by the app's package name, so system settings opens
        // this app's details screen.
        assertEquals("package:com.hello.pet", permission.getDataString());
    }

    @Test
    public void privacyRowOpensTheWebPage() {
        settings.findViewById(R.id.ll_privacy).performClick();
        PetWebActivity page = MeTests.next(PetWebActivity.class);
        // The web page lives in a PetWebFragment placed in http_root_view. The URL is taken from
        // that fragment's WebView through its Robolectric shadow.
        PetWebFragment web = (PetWebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view);
        String loaded = org.robolectric.Shadows.shadowOf(web.getWebView()).getLastLoadedUrl();
        // Only the prefix is checked, so any query added after the page path does not fail the
        // test. The loaded URL is also the failure message.
        assertTrue(loaded, loaded.startsWith("https://m.app.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html"));
    }

    @Test
    public void recommendationSwitchIsStored() {
        settings.findViewById(R.id.ll_recommend).performClick();
        RecommendManagerActivity recommend = MeTests.next(RecommendManagerActivity.class);
        assertEquals("个性化推荐", ((TextView) recommend.findViewById(R.id.text0)).getText().toString());
        SwitchButton toggle = recommend.findViewById(R.id.recommend_notice_switch);
        // With nothing stored yet, the switch is expected to start on.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The read uses a default of true. A false result therefore proves that an explicit false
        // was written, not merely that the key is absent.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("pet", Context.MODE_PRIVATE).getBoolean("pet_push_open", true));
        // A second, independent activity must show the switch off. This proves the state is read
        // back from storage when the page is created.
        RecommendManagerActivity again = Robolectric.buildActivity(RecommendManagerActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.recommend_notice_switch)).isChecked());
    }

    @Test
    public void logoutClearsTheUserAndGoesHome() {
        settings.findViewById(R.id.tv_loginout).performClick();
        // getLatestDialog returns the most recently shown dialog, here the confirmation that the
        // logout tap opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        MeTests.clickText(confirm.getWindow().getDecorView(), "确认");
        // Both token stores are checked: the database user record and the networking layer's Fetch
        // token.
        assertTrue(TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken()));
        assertNull(Fetch.getToken());
        assertEquals("petMain", MeTests.started(MainActivity.class).getStringExtra("bottomTab"));
    }
}
