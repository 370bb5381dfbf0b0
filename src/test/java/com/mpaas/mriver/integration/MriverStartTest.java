/*
 * Drives Mriver.startApp and checks which host activity class it chooses, then builds that host
 * with Robolectric and follows the app through its splash, its quit dialog, its prepared home page
 * and a failed start. Tests that need control over timing call holdPreparations first, which swaps
 * the RVExecutorService so URGENT tasks collect in a list; the test runs them by hand and idles
 * the main looper so the UI work they post happens. tearDown puts the original executor service
 * back and clears the config keys the tests set, since both are held in process-wide RVProxy and
 * config state.
 */
package com.mpaas.mriver.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.config.MRConfigService;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.app.MRApp;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.view.splash.MRSplashView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Starting a mini-app by id: the host activity chosen by keep-alive rules, app and page created, the splash and its quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MriverStartTest {
    /**
     * The id every start uses unless a test passes another to startHost.
     */
    private static final String APP_ID = "2021004100000001";
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * URGENT tasks captured by holdPreparations, in the order they were submitted; tests remove
     * and run them.
     */
    private final List<Runnable> preparations = new ArrayList<>();
    /**
     * The executor service in place before the swap, restored in tearDown; it stays null in tests
     * that never held preparations.
     */
    private RVExecutorService executors;

    private MRConfigService config() {
        // Cast to MRConfigService because putConfig, used to set and clear keys, belongs to that
        // type.
        return (MRConfigService) RVProxy.get(RVConfigService.class);
    }

    /** Holds the app preparations back until the test runs them. */
    private void holdPreparations() {
        executors = RVProxy.get(RVExecutorService.class);
        RVProxy.set(RVExecutorService.class, new RVExecutorService() {
            @Override
            public Executor getExecutor(ExecutorType type) {
                // The method reference is an Executor whose execute adds the Runnable to the list;
                // every other executor type goes to the original service, so other background work
                // still runs.
                return type == ExecutorType.URGENT ? preparations::add : executors.getExecutor(type);
            }
        });
    }

    @After
    public void tearDown() {
        if (executors != null) {
            RVProxy.set(RVExecutorService.class, executors);
        }
        for (String key : new String[] {"enable_keep_alive", "mriver_keepalive_max", "ta_closeLoadingViewConfig"}) {
            // Each key any test sets is put back to null, so a keep-alive or splash setting from
            // one test cannot steer the next.
            config().putConfig(key, null);
        }
    }

    private MriverActivityBase startHost(Class<? extends MriverActivityBase> expected) {
        return startHost(expected, APP_ID);
    }

    private MriverActivityBase startHost(Class<? extends MriverActivityBase> expected, String appId) {
        // startApp both returns the chosen host class and starts it; the started intent is read
        // back from the shadow application and setup() takes the activity through create to
        // resume.
        assertEquals(expected, Mriver.startApp(application, appId, null));
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void keepAliveRulesChooseTheHostActivity() {
        // The flag must already be true because nothing in this test runs the setup.
        assertTrue("set up at app start", MRSetupComposer.initialized);
        assertEquals(MriverActivityBase.Main.class, Mriver.startApp(application, APP_ID, null));
        config().putConfig("enable_keep_alive", "yes");
        // Turning keep-alive on in config moves the start to SingletonActivity1.
        assertEquals(MriverActivityBase.SingletonActivity1.class, Mriver.startApp(application, APP_ID, null));
        Bundle noKeepAlive = new Bundle();
        noKeepAlive.putString("mrEnableKeepAlive", "no");
        // A start bundle with mrEnableKeepAlive "no" overrides the config and gives Main again.
        assertEquals(MriverActivityBase.Main.class, Mriver.startApp(application, APP_ID, noKeepAlive));
        Bundle debug = new Bundle();
        debug.putString("nbsource", "debug");
        // A debug nbsource also falls back to Main while keep-alive stays enabled.
        assertEquals(MriverActivityBase.Main.class, Mriver.startApp(application, APP_ID, debug));
        // With a maximum of zero keep-alive hosts, even a plain start gets Main.
        config().putConfig("mriver_keepalive_max", "0");
        assertEquals("no keep-alive slot left", MriverActivityBase.Main.class, Mriver.startApp(application, APP_ID, null));
    }

    @Test
    public void splashQuitDialogWaitsThenQuits() {
        // Set before the host is built, so it is in place when the splash appears.
        config().putConfig("ta_closeLoadingViewConfig", "{\"maxCount\":2,\"title\":\"小程序还在加载\"}");
        // Holding the preparation keeps the app on its splash, so back presses reach the splash's
        // quit dialog.
        holdPreparations();
        MriverActivityBase activity = startHost(MriverActivityBase.Main.class);
        App app = RVProxy.get(AppManager.class).findTopAppById(APP_ID);
        assertTrue(app instanceof MRApp);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MRSplashView.FRAGMENT_TAG));
        assertEquals("the preparation waits", 1, preparations.size());

        // onKeyDown returns true: the first back press is consumed and opens the dialog instead of
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The positive button closes the dialog and leaves the host running.
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The same dialog object shows again on the second back press.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The negative button finishes the host and removes the app from AppManager.
        assertNull(RVProxy.get(AppManager.class).findTopAppById(APP_ID));
    }

    @Test
    public void preparedAppOpensItsHomePage() {
        holdPreparations();
        MriverActivityBase activity = startHost(MriverActivityBase.Main.class);
        // Running the one held preparation lets the app finish preparing; idling then runs the UI
        // work it posted, which includes removing the splash.
        preparations.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        App app = RVProxy.get(AppManager.class).findTopAppById(APP_ID);
        assertTrue(app.getActivePage() instanceof MRPage);
        assertEquals("pages/index/index", app.getActivePage().getPageURI());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MRSplashView.FRAGMENT_TAG));
        // hasText searches the whole content view tree for the home page's text.
        assertTrue(hasText(activity.findViewById(android.R.id.content), "养猫百科"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Once a page is shown, a single back press finishes the host.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppStartsAfterOneEndedOnItsErrorAndOneQuitWhileLoading() {
        holdPreparations();
        // This id fails after its preparation runs, and the host shows the failure text.
        MriverActivityBase failed = startHost(MriverActivityBase.Main.class, "2021009999999999");
        preparations.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no info for that app", hasText(failed.findViewById(android.R.id.content), "加载失败"));

        // Without the splash dialog config, one back press finishes a host that is still loading.
        MriverActivityBase quit = startHost(MriverActivityBase.Main.class);
        quit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(quit.isFinishing());

        startHost(MriverActivityBase.Main.class);
        // The last held task belongs to the third start; the quit start's task stays unrun in the
        // list, so the third start must not depend on it.
        preparations.remove(preparations.size() - 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pages/index/index", RVProxy.get(AppManager.class).findTopAppById(APP_ID).getActivePage().getPageURI());
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence from getText still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first over the children, returning at the first match; any other view returns
        // false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
