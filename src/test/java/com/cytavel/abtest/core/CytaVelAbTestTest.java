/*
 * Robolectric tests run the A/B test client and its readers against one backend server shared by
 * the whole class. Before each test the client refreshes its experiments. Most tests then poll
 * with waitFor, draining the main looper, until a known experiment resolves to the server's
 * version. The tests cover lookup and exposure tracking, asynchronous lookups with a timeout,
 * storage read back through new instances, readers built on the client, and the effect of login
 * and logout on user-split experiments.
 */
package com.cytavel.abtest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.abtest.core.bean.Experiment;
import com.cytavel.abtest.core.config.InitDataHolder;
import com.cytavel.abtest.core.storage.ExperimentStorage;
import com.cytavel.abtest.core.ubt.ABTestUbt;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.cytavel.abtest.sparrow.AbTestSparrowService;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.recommend.galileo.GalileoGreyKey;
import com.cytavel.recommend.galileo.GalileoUtils;
import com.cytavel.recommend.utils.MapABUtil;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.startupprotect.grey.AbTestGreyWrapper;
import com.cytavel.startupprotect.grey.StartupGreyMessage;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.delaytask.SyncManagerAction;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.cytavel.sync.service.SyncManagerService;
import com.sankuai.waimai.router.service.ServiceLoader;

import kotlin.Unit;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CytaVelAbTestTest {
    private static final String MAP_EXPERIMENT = "202205161215391755";
    private static final String USER_EXPERIMENT = "pet_circle_feed_style";
    /**
     * Started once before the first test and stopped after the last.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    /** The first start of the client may have run before the server was up: sync again. */
    @Before
    public void refresh() {
        CytaVelAbTest.getInstance().refreshAbTests();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Checks up to 100 times, draining the main looper and sleeping 100 ms between checks, so
     * about ten seconds at most. The final assert fails the test if the condition still does not
     * hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A synchronous lookup with "default" as the fallback version and null for the last two
     * arguments.
     */
    private static AbTestResult lookup(String experimentId) {
        return CytaVelAbTest.getInstance().getAbTestResult(RuntimeEnvironment.getApplication(), experimentId, "default", null, null);
    }

    @Test
    public void knownExperimentGetsTheServersGroupAndIsExposed() throws Exception {
        // tracking runs once the privacy policy is agreed (the launcher turns it on then)
        HiUBT.getInstance().setEnable(true);
        // Waiting first ensures the refresh from the setup step has landed before the result and
        // events are read.
        waitFor(() -> "202205161215396328".equals(lookup(MAP_EXPERIMENT).getVersionId()));
        AbTestResult result = lookup(MAP_EXPERIMENT);
        assertEquals(AbTestResult.TYPE_SUCCESS, result.getType());
        assertEquals("1", result.getVersionArgs().get("isOpen"));

        boolean exposed = false;
        // Exposure is found by scanning every tracked event for the expose id with this
        // experiment's id among its properties.
        for (BaseUbtEvent event : HiUBT.getInstance().getTrackedEvents()) {
            exposed |= ABTestUbt.EXPOSE_EVENT.equals(event.getEventId()) && MAP_EXPERIMENT.equals(event.getProperties().get("experimentId"));
        }
        assertTrue(exposed);

        // An id the server never sent yields the default type with the caller's fallback version.
        AbTestResult unknown = CytaVelAbTest.getInstance().getAbTestResult(RuntimeEnvironment.getApplication(), "no_such_experiment", "fallback", null, null);
        assertEquals(AbTestResult.TYPE_DEFAULT, unknown.getType());
        assertEquals("fallback", unknown.getVersionId());
    }

    @Test
    public void asyncLookupAnswersWithinItsTimeout() throws Exception {
        waitFor(() -> "202205161215396328".equals(lookup(MAP_EXPERIMENT).getVersionId()));
        AtomicReference<AbTestResult> answer = new AtomicReference<>();
        // With 2000 ms to wait for an unknown id, the callback receives the fallback and default
        // type, and its error message is "15".
        CytaVelAbTest.getInstance().getAbTestResultAsync("unknown_async", "fallback", 2000L, result -> {
            answer.set(result);
            return Unit.INSTANCE;
        });
        waitFor(() -> answer.get() != null);
        assertEquals("fallback", answer.get().getVersionId());
        assertEquals(AbTestResult.TYPE_DEFAULT, answer.get().getType());
        assertEquals("15", answer.get().getError().getMessage());

        // with no time to wait, the default is the one answer
        AtomicInteger answers = new AtomicInteger();
        // With a 0 ms timeout the callback must run exactly once, which is checked after one
        // second of real time and a drained looper.
        CytaVelAbTest.getInstance().getAbTestResultAsync("unknown_now", "fallback", 0L, result -> {
            answers.incrementAndGet();
            return Unit.INSTANCE;
        });
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.get());
    }

    @Test
    public void assignmentsSurviveARestart() {
        Application app = RuntimeEnvironment.getApplication();
        // Every save and every read uses a new storage instance under the same name, so what is
        // read back cannot simply be held by the instance that saved it.
        ArrayList<Experiment> list = new ArrayList<>();
        // none with an end app version yet, so the saved file has no config-version section
        list.add(new Experiment("open_exp", null, null, "v3", 0, 60000, null, null, "1", 0, 0, 0, 1, "", null, null, "device", true, true));
        new ExperimentStorage(app, "pro").saveExperiments(list);
        assertNotNull(new ExperimentStorage(app, "pro").getExperimentMap().get("open_exp"));
        list.clear();
        // This experiment carries "99.0" where the first had null, and it still reads back with
        // version v2.
        list.add(new Experiment("restart_exp", null, null, "v2", 0, 60000, null, null, "1", 0, 0, 0, 1, "", null, "99.0", "device", true, true));
        new ExperimentStorage(app, "pro").saveExperiments(list);
        Experiment again = new ExperimentStorage(app, "pro").getExperimentMap().get("restart_exp");
        assertNotNull(again);
        assertEquals("v2", again.getVersionId());
    }

    @Test
    public void sparrowGreyStartupFlagAndRecommendReadersGiveTheServersValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> "202205161215396328".equals(lookup(MAP_EXPERIMENT).getVersionId()));

        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("experimentId", MAP_EXPERIMENT);
        params.put("defaultVersionId", "default");
        AtomicReference<Object> cache = new AtomicReference<>();
        AtomicReference<Object> fetched = new AtomicReference<>();
        // Both answers are expected to be maps whose versionId is the server's version. Only the
        // fetch is waited for, and the cache answer is read after it.
        new AbTestSparrowService().fetchCache(new ServiceEntity(app, params, cache::set));
        new AbTestSparrowService().fetchAbTestResult(new ServiceEntity(app, params, fetched::set));
        waitFor(() -> fetched.get() != null);
        assertEquals("202205161215396328", ((java.util.Map<?, ?>) cache.get()).get("versionId"));
        assertEquals("202205161215396328", ((java.util.Map<?, ?>) fetched.get()).get("versionId"));

        // The grey wrapper returns the experiment's isOpen argument "1" instead of its own default
        // "0".
        assertEquals("1", new AbTestGreyWrapper("Platform", MAP_EXPERIMENT, "default").resolveString(new StartupGreyMessage("isOpen"), "0"));

        waitFor(() -> "202111261248435216".equals(lookup("202111261248429940").getVersionId()));
        // Once the startup experiment has the server's version, running the task stores the
        // optimization flag as true in the startup_opt preferences.
        new StartupOptGrayTask(app).run();
        assertTrue(SPHandle.getInstance(app, "startup_opt").getBoolean("app_startup_optimize_v2_on", false));

        // The initialized flag is cleared first so the values checked below come from this load.
        GalileoUtils.INSTANCE.setInitialized(false);
        GalileoUtils.INSTANCE.loadAbTest(app);
        assertTrue(GalileoUtils.INSTANCE.isOpenSelf());
        assertEquals(5, GalileoUtils.INSTANCE.getSpotMaxShowCount());
        assertEquals("V12", GalileoUtils.INSTANCE.getGreyLiveData(GalileoGreyKey.AB_VERSION).getValue());
        assertTrue(MapABUtil.INSTANCE.isPrimaryAbOpen(app));

        waitFor(() -> "202111091632579012".equals(lookup("202111091632572558").getVersionId()));
        // Of all registered configuration actions, only the sync-manager action is run, and the
        // sync service must then report itself initialized.
        for (IActionUpdateConfiguration action : ServiceLoader.load(IActionUpdateConfiguration.class).getAll()) {
            if (action instanceof SyncManagerAction) action.asyncUpdateConfiguration(app);
        }
        assertTrue(SyncManagerService.getInstance().isInitialized());
    }

    @Test
    public void loginRefreshesAndLogoutDropsUserSplitExperiments() throws Exception {
        waitFor(() -> "202205161215396328".equals(lookup(MAP_EXPERIMENT).getVersionId()));
        IAccountService account = HelloRouter.getService(IAccountService.class);
        // The user table gets the guid of user u1 from the server's state before the login is
        // announced.
        DBAccessor.getInstance().getUserAccessor().setUserGuid(server.state().find("users", "id", "u1").get("guid").getAsString());
        account.notifyLoginSuccess();
        shadowOf(Looper.getMainLooper()).idle(); // the login broadcast reaches the receivers on the main looper
        waitFor(() -> "card".equals(lookup(USER_EXPERIMENT).getVersionId()));
        // every earlier test's App registered a receiver too, so the login starts many syncs: let
        // them all land (each stamps the experiment anew) before the logout
        java.lang.reflect.Field field = CytaVelAbTest.class.getDeclaredField("experimentStorage");
        field.setAccessible(true);
        ExperimentStorage storage = (ExperimentStorage) field.get(CytaVelAbTest.getInstance());
        long stamp;
        // Two equal readings one second apart end the loop.
        do {
            stamp = storage.getExperimentMap().get(USER_EXPERIMENT).getLocalCacheTime();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } while (stamp != storage.getExperimentMap().get(USER_EXPERIMENT).getLocalCacheTime());

        // Clearing the guid before the logout notice leaves the user-split experiment at the
        // default type and version.
        DBAccessor.getInstance().getUserAccessor().setUserGuid("");
        account.notifyLogout();
        shadowOf(Looper.getMainLooper()).idle();
        AbTestResult afterLogout = lookup(USER_EXPERIMENT);
        assertEquals(AbTestResult.TYPE_DEFAULT, afterLogout.getType());
        assertEquals("default", afterLogout.getVersionId());
    }
}
