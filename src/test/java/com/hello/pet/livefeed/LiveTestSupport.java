package com.hello.pet.livefeed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.atlas.business.main.MainActivity;
import com.cytavel.router.HelloRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;

import java.util.function.BooleanSupplier;

/** What the live tab's tests share: the home on the live tab, logging out and waiting for the app's async work. */
final class LiveTestSupport {
    private LiveTestSupport() {
    }

    /**
     * The home as the program joins it: the real App (its registrations and account service), then
     * /app/home on the live tab, whose top tabs start on Recommend as in a fresh process.
     */
    static MainActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        Fetch.getRetrofitCache().clear(); // gateway clients an earlier test made before any server ran
        PetLiveTabServiceInstance.INSTANCE.setCurrentIndex(1);
        HelloRouter.build(app, "/app/home").putExtra(MainActivity.EXTRA_BOTTOM_TAB, "petMain").start();
        return launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    static void logout() {
        DBAccessor.getInstance().getUserAccessor().setToken(null);
        DBAccessor.getInstance().getUserAccessor().setUserGuid(null);
        Fetch.setToken(null);
    }

    /** Runs the main thread's queue. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's queue for that long. */
    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Starts the activity (closed again by closeAll()). */
    /** Starts what the app started, as a device would: only an activity the manifest declares. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertNotNull(intent.getComponent() + " is not declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        LAUNCHED.add(controller);
        idle();
        return controller.get();
    }

    private static final List<ActivityController<?>> LAUNCHED = new CopyOnWriteArrayList<>();

    /** Destroys what launch() started: the home's live tab and its data services end with it. */
    static void closeAll() {
        for (ActivityController<?> controller : LAUNCHED) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        LAUNCHED.clear();
        idle();
    }

    /** The home's fragment of that type once it is resumed (the block on screen). */
    static <T extends Fragment> T resumed(FragmentActivity home, Class<T> type) {
        Object[] found = new Object[1];
        if (!await(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isResumed()) found[0] = fragment;
            }
            return found[0] != null;
        })) throw new AssertionError("no resumed " + type.getSimpleName());
        return type.cast(found[0]);
    }

    /** Runs the main looper until the condition holds (network replies come back on it). */
    static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }
}
