/*
 * Stand-in for the maker's router library (com.cytavel.router): opens router paths and urls
 * (the path of a scheme url counts: "petapp://app.example/pet/publish" opens "/pet/publish"),
 * query parameters become string extras; and hands out the services that the ServiceInit_*
 * classes registered with ServiceLoader. Both spellings the files call: a/getService (one
 * service), b/loadServices (all), a/b/navigate (open a url), c/build (a request to fill).
 *
 * ROUTES is the app's route table, grouped by module: path -> class name of an Activity or a
 * HelloUriHandler; a path whose class is missing answers 404.
 */
package com.cytavel.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HelloRouter {
    private static final Map<String, String> ROUTES = new ConcurrentHashMap<>();
    private static Context appContext;

    static {
        // the start
        ROUTES.put("/app/home", "com.cytavel.atlas.business.main.MainActivity");
        ROUTES.put("/home/pet_main", "com.pet.business.main.PetHomeMainPage");
        ROUTES.put("/home/pet_circle", "com.pet.circle.main.PetCirclePage");
        // A/B experiments
        ROUTES.put("/abtest/test", "com.cytavel.abtest.test.AbTestActivity");
        // the live tab
        ROUTES.put("/pet/secondflow", "com.hello.pet.livefeed.activity.PetSingleLiveActivity");
        // mini-apps ("bifrost" urls), opened in the mini-program container
        ROUTES.put("/bifrost", "com.cytavel.router.BifrostUriHandler");
        // the pet circle
        ROUTES.put("/pet/publish", "com.pet.circle.main.PostCardActivity");
        // the user screens
        ROUTES.put("/user/login", "com.cytavel.userbundle.business.login.LoginActivity");
        ROUTES.put("/user/cancellation", "com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity");
        ROUTES.put("/user/cancellationComplete", "com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity");
        ROUTES.put("/user_list/delete_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity");
        ROUTES.put("/user/flutter/userInfo", "com.cytavel.userbundle.business.flutter.UserInfoFlutterHandler");
        // the Me tab and business
        ROUTES.put("/login/userAvatar", "com.pet.business.login.LoginUserAvatarActivity");
        ROUTES.put("/homepage/mode/visitor", "com.pet.business.login.VisitorActivity");
        ROUTES.put("/pet/homepage", "com.pet.business.main.PetHomeMainPage");
        // payments
        ROUTES.put("/platform_pay/sign", "com.cytavel.allpay.sign.activity.PlatformSignUrlActivity");
    }

    private HelloRouter() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static <T> T getService(Class<T> service) {
        List<T> all = loadServices(service);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T> T a(Class<T> service) {
        return getService(service);
    }

    public static <T> List<T> loadServices(Class<T> service) {
        return ServiceLoader.load(service).getAll();
    }

    public static <T> List<T> b(Class<T> service) {
        return loadServices(service);
    }

    public static HelloUriRequest build(Context context, String url) {
        return new HelloUriRequest(context, url);
    }

    public static HelloUriRequest c(Context context, String url) {
        return build(context, url);
    }

    public static void navigate(Context context, String url) {
        build(context, url).start();
    }

    public static void a(Context context, String url) {
        navigate(context, url);
    }

    public static void b(Context context, String url) {
        navigate(context, url);
    }

    static void startRequest(HelloUriRequest request) {
        Context context = request.getContext() != null ? request.getContext() : appContext;
        Uri uri = request.getUri();
        for (String name : uri.getQueryParameterNames()) {
            if (!request.getExtras().containsKey(name)) request.putExtra(name, uri.getQueryParameter(name));
        }
        String className = ROUTES.get(uri.getPath() == null ? "" : uri.getPath());
        Class<?> target = null;
        if (className != null) {
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException e) {
                target = null;
            }
        }
        if (target == null || context == null) {
            request.complete(404);
            return;
        }
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(context, target);
            intent.setData(uri);
            intent.putExtras(request.getExtras());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            request.complete(200);
        } else if (HelloUriHandler.class.isAssignableFrom(target)) {
            try {
                HelloUriHandler handler = (HelloUriHandler) target.getDeclaredConstructor().newInstance();
                if (!handler.handle(request, request::complete)) request.complete(404);
            } catch (ReflectiveOperationException e) {
                request.complete(500);
            }
        } else {
            request.complete(404);
        }
    }
}
