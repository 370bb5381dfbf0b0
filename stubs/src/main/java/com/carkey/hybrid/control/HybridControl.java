// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): the object a page reaches as
// window.AppFunctions. call(service, method, model, callbackId) runs, on the main thread, the
// @HybridMethod of that name in the registered @HybridService of that name (one instance per page);
// an unknown service or method is answered with a failure. Opening other H5 apps or urls is handed
// to the app's Navigator.
package com.carkey.hybrid.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.HybridWebView;
import com.carkey.hybrid.JsCallProto;
import com.carkey.hybrid.JsCallbackHandler;
import com.carkey.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HybridControl {

    /** Opens H5 apps and urls for the pages. */
    public interface Navigator {
        void startH5App(Activity activity, String appId, Bundle params);

        void startH5Url(Activity activity, String url, Bundle params);
    }

    private static final Map<String, Class<? extends BaseHybridService>> SERVICES = new ConcurrentHashMap<>();
    private static volatile Navigator navigator;

    private final Activity activity;
    private final HybridHost host;
    private final WebView webView;
    private final Object page;
    private final HybridWebView hybridWebView;
    private final Map<String, BaseHybridService> instances = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Makes a service class callable under its @HybridService name. */
    public static void registerService(Class<? extends BaseHybridService> serviceClass) {
        HybridService annotation = serviceClass.getAnnotation(HybridService.class);
        if (annotation == null) {
            throw new IllegalArgumentException(serviceClass + " has no @HybridService");
        }
        SERVICES.put(annotation.name(), serviceClass);
    }

    public static void setNavigator(Navigator value) {
        navigator = value;
    }

    /**
     * @param page the container page the web view belongs to, or null for a plain web view
     */
    public HybridControl(Activity activity, HybridHost host, WebView webView, Object page) {
        this.activity = activity;
        this.host = host;
        this.webView = webView;
        this.page = page;
        this.hybridWebView = new PageWebView();
    }

    @JavascriptInterface
    public void call(final String service, final String method, final String model, final String callbackId) {
        final JsCallProto proto = new JsCallProto(service, method, model, callbackId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(proto);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(proto);
                }
            });
        }
    }

    /** Runs one call; false when no such service or method. */
    public boolean dispatch(JsCallProto proto) {
        BaseHybridService service = service(proto.getService());
        Method target = service == null ? null : method(service.getClass(), proto.getMethod());
        if (target == null) {
            new JsCallbackHandler(hybridWebView).callbackFail(null,
                    "no method " + proto.getService() + "." + proto.getMethod(), proto.getCallbackId());
            return false;
        }
        try {
            if (target.getParameterTypes().length == 1) {
                target.invoke(service, proto);
            } else {
                target.invoke(service);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
        return true;
    }

    private BaseHybridService service(String name) {
        BaseHybridService service = instances.get(name);
        if (service == null) {
            Class<? extends BaseHybridService> cls = name == null ? null : SERVICES.get(name);
            if (cls == null) {
                return null;
            }
            try {
                service = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + cls, e);
            }
            service.attach(host, hybridWebView);
            instances.put(name, service);
        }
        return service;
    }

    private static Method method(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(HybridMethod.class)
                    && (m.getParameterTypes().length == 0
                    || (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == JsCallProto.class))) {
                return m;
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHybridService service : instances.values()) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseHybridService service : instances.values()) {
            service.onDestroy();
        }
        instances.clear();
    }

    private final class PageWebView implements HybridWebView {
        @Override
        public void goBack() {
            webView.goBack();
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public boolean isAPWebView() {
            return page != null;
        }

        @Override
        public void startH5App(String appId, Bundle params) {
            if (navigator != null) {
                navigator.startH5App(activity, appId, params);
            }
        }

        @Override
        public void startH5Url(String url, Bundle params) {
            if (navigator != null) {
                navigator.startH5Url(activity, url, params);
            }
        }

        @Override
        public void setResult(int resultCode, Intent data) {
            activity.setResult(resultCode, data);
        }

        @Override
        public void evaluateJavascript(String script) {
            webView.evaluateJavascript(script, null);
        }
    }
}
