/*
 * Answers JS calls from pages on the hybrid bridge. Each public method reads its JSON model
 * through model() and replies through the callback handler with the proto's callback id. Some
 * replies go through ok(), which wraps one key, and others are built in place. State comes from
 * outside singletons: the stored user's token and guid, the located city and the host activity.
 * closeWebView, goBack and openThirdWeb send no reply, and the fz_ methods forward to getAuthCode
 * and openThirdWeb.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.utils.VersionUtils;

import org.json.JSONObject;

/**
 * The "Third" bridge service shared by third-party pages: app and device facts, login state,
 * opening pages, dialing, saving pictures and styling the host's bars.
 */
public class HybridThirdService extends BaseHybridService {

    /** The WeChat app id third-party pages pay with. */
    public static final String WX_PAY_APP_ID = "YOUR_WX_APP_ID";

    /**
     * A missing, empty or unparsable model gives an empty object, so the opt* lookups fall back to
     * their defaults instead of throwing. For example, a model of "abc" reads as {} and call then
     * finds no phone.
     */
    private JSONObject model(JsCallProto proto) {
        try {
            return TextUtils.isEmpty(proto.getModel()) ? new JSONObject() : new JSONObject(proto.getModel());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Replies with one key, as in {"granted": true}. If building the object or sending the reply
     * throws, the page gets a plain failure instead.
     */
    private void ok(JsCallProto proto, String key, Object value) {
        try {
            getJsCallbackHandler().callbackOk(new JSONObject().put(key, value), proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * Read again on each call from the stored user, so a login or logout between calls is seen. An
     * empty token means no login to fz_isLogin and getAuthCode.
     */
    private String token() {
        return DBAccessor.getInstance().getUserAccessor().getToken();
    }

    /** Third-party pay apps are not reachable from pages here: the page is told unpaid. */
    public void arouseThirdPayModule(JsCallProto jsCallProto) {
        // Answers the same way whatever the model holds, so no pay app is ever launched.
        getJsCallbackHandler().callbackFail(null, "unpaid", jsCallProto.getCallbackId());
    }

    /** Opens the dialer with {"phone"}. */
    public void call(JsCallProto jsCallProto) {
        String phone = model(jsCallProto).optString("phone");
        // An absent or empty phone fails at once instead of opening the dialer with a bare tel:
        // uri.
        if (TextUtils.isEmpty(phone)) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            return;
        }
        // startActivity throws when no app handles ACTION_DIAL; that failure is reported and the
        // ok reply is skipped. ACTION_DIAL only fills in the dialer, so it needs no call
        // permission.
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            return;
        }
        getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
    }

    /** {"permission"} (default camera) -> {"granted"}. */
    public void checkPermission(JsCallProto jsCallProto) {
        // The default applies only when the key is absent, and a permission name from the page is
        // checked as given. Only the current grant state is reported; nothing is requested.
        String permission = model(jsCallProto).optString("permission", Manifest.permission.CAMERA);
        ok(jsCallProto, "granted",
                ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Closes the host activity without a reply; the null check covers a call made when no activity
     * is returned.
     */
    public void closeWebView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Delegates unchanged, so both names give the page the same reply.
     */
    public void fz_getAuthCode(JsCallProto jsCallProto) {
        getAuthCode(jsCallProto);
    }

    public void fz_isLogin(JsCallProto jsCallProto) {
        // Reports only whether a token is stored locally.
        ok(jsCallProto, "isLogin", !TextUtils.isEmpty(token()));
    }

    /**
     * Delegates unchanged, so this name also opens the third-party page without a reply.
     */
    public void fz_openUrl(JsCallProto jsCallProto) {
        openThirdWeb(jsCallProto);
    }

    public void getAppVersion(JsCallProto jsCallProto) {
        ok(jsCallProto, "version", VersionUtils.getVersionName(getActivity()));
    }

    /** The session token stands for the auth code; no login, no code. */
    public void getAuthCode(JsCallProto jsCallProto) {
        // The token comes from the same store that getTokenAndKey and fz_isLogin read.
        String token = token();
        if (TextUtils.isEmpty(token)) {
            getJsCallbackHandler().callbackFail(null, "not logged in", jsCallProto.getCallbackId());
        } else {
            ok(jsCallProto, "authCode", token);
        }
    }

    /**
     * Both values come straight from the location singleton. A null value drops its key from the
     * object, because JSONObject.put removes the mapping, and a JSON error becomes a plain
     * failure.
     */
    public void getCityInfo(JsCallProto jsCallProto) {
        try {
            JSONObject city = new JSONObject()
                    .put("cityName", LocationManager.getInstance().getCurCity())
                    .put("cityCode", LocationManager.getInstance().getCurCityCode());
            getJsCallbackHandler().callbackOk(city, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * The Build fields are fixed for the device, and clientId is looked up for the host activity
     * on each call.
     */
    public void getDeviceInfo(JsCallProto jsCallProto) {
        try {
            JSONObject device = new JSONObject()
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("systemVersion", Build.VERSION.RELEASE)
                    .put("clientId", ClientIdUtils.getClientId(getActivity()));
            getJsCallbackHandler().callbackOk(device, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * Unlike getAuthCode, this does not fail with no login. A null token is left out of the reply
     * and an empty one is sent as "", next to the stored user guid.
     */
    public void getTokenAndKey(JsCallProto jsCallProto) {
        try {
            JSONObject reply = new JSONObject()
                    .put("token", token())
                    .put("userGuid", DBAccessor.getInstance().getUserAccessor().getUserGuid());
            getJsCallbackHandler().callbackOk(reply, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * The app id is a constant of this class, so it is the same for every page and user.
     */
    public void getWXPayAppId(JsCallProto jsCallProto) {
        ok(jsCallProto, "appId", WX_PAY_APP_ID);
    }

    /**
     * Steps the bridge's WebView back one history entry with no reply; with no history, goBack
     * does nothing.
     */
    public void goBack() {
        getWebView().goBack();
    }

    public void isOpenNotification(JsCallProto jsCallProto) {
        ok(jsCallProto, "isOpen", NotificationManagerCompat.from(getActivity()).areNotificationsEnabled());
    }

    /** Opens {"url"} in the third-party web page. */
    public void openThirdWeb(JsCallProto jsCallProto) {
        // An absent url is put as "", which WebFragment.processBundle skips, so the new page opens
        // blank; the calling page gets no reply.
        Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
        intent.putExtra("url", model(jsCallProto).optString("url"));
        getActivity().startActivity(intent);
    }

    /** Saves {"imageBase64"} (PNG or JPEG data) to the pictures collection. */
    public void savePicture(JsCallProto jsCallProto) {
        try {
            // Data-url text such as "data:image/png;base64,AAAA" is cut after the first comma, so
            // only "AAAA" is decoded. Plain Base64 with no comma is decoded whole.
            String data = model(jsCallProto).optString("imageBase64");
            int comma = data.indexOf(',');
            byte[] bytes = Base64.decode(comma >= 0 ? data.substring(comma + 1) : data, Base64.DEFAULT);
            // decodeByteArray gives null for bytes that are not an image, and insertImage gives
            // null when the store refuses; both fail the call. Malformed Base64 throws and fails
            // through the catch.
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // The title is hello_ plus the current time in milliseconds, so repeated saves get
            // different titles.
            String uri = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(), bitmap, "hello_" + System.currentTimeMillis(), null);
            if (uri == null) {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            } else {
                ok(jsCallProto, "uri", uri);
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    public void setPageTitle(JsCallProto jsCallProto) {
        // optString gives "" when title is absent, so such a call clears the title rather than
        // keeping it.
        getActivity().setTitle(model(jsCallProto).optString("title"));
        getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
    }

    /** {"fullScreen": true} hides the status bar, false shows it. */
    public void setStatusBar(JsCallProto jsCallProto) {
        // optBoolean is false when fullScreen is absent or can't be read as a boolean, so such a
        // call shows the status bar.
        if (model(jsCallProto).optBoolean("fullScreen")) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
    }

    /** {"color": "#RRGGBB"}. */
    public void setStatusBarColor(JsCallProto jsCallProto) {
        try {
            // parseColor also takes #AARRGGBB and some colour names. A malformed value such as
            // "red1" throws IllegalArgumentException, which fails the call.
            getActivity().getWindow().setStatusBarColor(Color.parseColor(model(jsCallProto).optString("color")));
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (IllegalArgumentException e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /** {"show": false} hides the host's action bar. */
    public void showNaviBar(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        // show defaults to true, so a model without the key shows the bars.
        boolean show = model(jsCallProto).optBoolean("show", true);
        // The platform action bar and the AppCompat one are each set when present, because the
        // host may use either.
        if (activity.getActionBar() != null) {
            if (show) {
                activity.getActionBar().show();
            } else {
                activity.getActionBar().hide();
            }
        }
        if (activity instanceof androidx.appcompat.app.AppCompatActivity
                && ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar() != null) {
            if (show) {
                ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().show();
            } else {
                ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().hide();
            }
        }
        // The reply is ok even when neither bar existed.
        getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
    }
}
