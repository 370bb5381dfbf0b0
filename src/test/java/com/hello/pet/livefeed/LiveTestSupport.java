package com.hello.pet.livefeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Looper;

import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.sankuai.waimai.router.generated.service.ServiceInit_cf778a03a11973f0bde67d84c482fb5d;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** What the live tab's tests share: logging a seed user in and waiting for the app's async work. */
final class LiveTestSupport {
    private LiveTestSupport() {
    }

    /**
     * The account service the app's start registers (login state = a stored token), for tests that
     * host the live tab without the app's start.
     */
    public static class TokenAccountService implements IAccountService {
        private static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

        @Override
        public boolean isLogin() {
            String token = DBAccessor.getInstance().getUserAccessor().getToken();
            return token != null && !token.isEmpty();
        }

        @Override
        public void startLogin(Context context) {
            HelloRouter.navigate(context, "/user/login");
        }

        @Override
        public void registerObserver(Observer observer) {
            OBSERVERS.add(observer);
        }

        @Override
        public void unregisterObserver(Observer observer) {
            OBSERVERS.remove(observer);
        }

        @Override
        public void notifyLoginSuccess() {
            for (Observer observer : OBSERVERS) observer.onLoginSuccess();
        }

        @Override
        public void notifyLogout() {
            for (Observer observer : OBSERVERS) observer.onLogout();
        }
    }

    /** The live tab's registrations and an account service, as the app's start makes them. */
    static void registerServices() {
        PetLiveTabServiceInstance.INSTANCE.setCurrentIndex(1);
        ServiceInit_cf778a03a11973f0bde67d84c482fb5d.a();
        ServiceLoader.put(IAccountService.class, "test.account", TokenAccountService.class, true);
    }

    /** Logs the seed user in: a server session and the app's stored token. */
    static void login(BackendServer server, String userId) {
        JsonObject user = server.state().find("users", "id", userId);
        String token = server.state().newSession(userId);
        DBAccessor.getInstance().getUserAccessor().setUserId(userId);
        DBAccessor.getInstance().getUserAccessor().setUserGuid(user.get("guid").getAsString());
        DBAccessor.getInstance().getUserAccessor().setToken(token);
        Fetch.setToken(token);
    }

    static void logout() {
        DBAccessor.getInstance().getUserAccessor().setToken(null);
        DBAccessor.getInstance().getUserAccessor().setUserGuid(null);
        Fetch.setToken(null);
    }

    /**
     * The live player's calls that reached its native part, which this machine lacks (the served
     * LiteAV package loads its .so libraries only on a device): the player's own work posted to
     * the main thread fails there with UnsatisfiedLinkError.
     */
    static final List<LinkageError> PLAYER_NATIVE_CALLS = new CopyOnWriteArrayList<>();

    /** Runs the main thread's queue, noting (not failing on) the live player's native calls. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (LinkageError e) {
                // UnsatisfiedLinkError the first time, NoClassDefFoundError for the same class after
                PLAYER_NATIVE_CALLS.add(e);
            }
        }
    }

    /** Runs the main thread's queue for that long, noting the live player's native calls. */
    static void idleFor(Duration duration) {
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        while (SystemClock.uptimeMillis() < end) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (LinkageError e) {
                PLAYER_NATIVE_CALLS.add(e);
            }
        }
        idle();
    }

    /** Starts the activity step by step, running its queue between steps (see idle()). */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        for (Runnable step : new Runnable[] {controller::create, controller::start, () -> controller.postCreate(null),
                controller::resume, controller::visible}) {
            try {
                step.run();
            } catch (LinkageError e) {
                PLAYER_NATIVE_CALLS.add(e);
            }
            idle();
        }
        return controller.get();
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
