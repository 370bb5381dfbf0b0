/*
 * Exposes the third-party web bridge under the service name "Third", redeclaring the inherited
 * HybridThirdService methods here with @HybridMethod. All but openThirdWeb pass the call straight
 * to the parent unchanged. openThirdWeb is replaced to choose how a third-party page is opened.
 * When the current web view reports isAPWebView, the page loads in that container; otherwise a
 * separate WebThirdHttpActivity is launched for a result.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.content.Intent;

import cn.jpush.android.helper.Logger;

import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;

import org.json.JSONObject;

@HybridService(name = "Third")
public class HybridThirdServiceV2 extends HybridThirdService {

    /**
     * Request code passed with the WebThirdHttpActivity launch; a result returned for that launch
     * carries this value.
     */
    private static final int REQUEST_OPEN_THIRD_WEB = 41001;

    @HybridMethod
    @Override
    public void arouseThirdPayModule(JsCallProto jsCallProto) {
        super.arouseThirdPayModule(jsCallProto);
    }

    @HybridMethod
    @Override
    public void call(JsCallProto jsCallProto) {
        super.call(jsCallProto);
    }

    @HybridMethod
    @Override
    public void checkPermission(JsCallProto jsCallProto) {
        super.checkPermission(jsCallProto);
    }

    /**
     * One of two exposed methods that take no JsCallProto, so they read nothing from the call;
     * goBack is the other.
     */
    @HybridMethod
    @Override
    public void closeWebView() {
        super.closeWebView();
    }

    @HybridMethod
    @Override
    public void fz_getAuthCode(JsCallProto jsCallProto) {
        super.fz_getAuthCode(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_isLogin(JsCallProto jsCallProto) {
        super.fz_isLogin(jsCallProto);
    }

    @HybridMethod
    @Override
    public void fz_openUrl(JsCallProto jsCallProto) {
        super.fz_openUrl(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getAppVersion(JsCallProto jsCallProto) {
        super.getAppVersion(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getAuthCode(JsCallProto jsCallProto) {
        super.getAuthCode(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getCityInfo(JsCallProto jsCallProto) {
        super.getCityInfo(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getDeviceInfo(JsCallProto jsCallProto) {
        super.getDeviceInfo(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getTokenAndKey(JsCallProto jsCallProto) {
        super.getTokenAndKey(jsCallProto);
    }

    @HybridMethod
    @Override
    public void getWXPayAppId(JsCallProto jsCallProto) {
        super.getWXPayAppId(jsCallProto);
    }

    @HybridMethod
    @Override
    public void goBack() {
        super.goBack();
    }

    @HybridMethod
    @Override
    public void isOpenNotification(JsCallProto jsCallProto) {
        super.isOpenNotification(jsCallProto);
    }

    /**
     * 打开第三方H5
     *
     * @param jsCallProto 数据
     */
    @HybridMethod
    @Override
    public void openThirdWeb(JsCallProto jsCallProto) {
        try {
            Logger.d("Nebula", "HybridThirdServiceV2.openThirdWeb");
            // The model must parse as a JSON object; on failure, as on any other exception here,
            // the error is only traced, and the page gets no callback in either branch.
            JSONObject json = new JSONObject(jsCallProto.getModel());
            // A missing url becomes the empty string and is still opened, not rejected.
            String url = json.optString("url","");
            if(getWebView().isAPWebView()) {
                // Inside the container the URL is loaded with a null parameter bundle, unlike
                // platformStartH5Url, which always passes a Bundle.
                getWebView().startH5Url(url, null);
            }else{
                // Outside the container, a WebThirdHttpActivity is started with the URL and the
                // top-bar flag set to true, using the request code above.
                Intent intent = new Intent(getActivity(),WebThirdHttpActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("showTopbar",true);
                startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
            }
        }catch (Exception e){
            traceException(e,"openThirdWeb");
        }

    }

    /**
     * Like the other delegating methods, this adds no behaviour of its own; everything it does
     * comes from HybridThirdService.
     */
    @HybridMethod
    @Override
    public void savePicture(JsCallProto jsCallProto) {
        super.savePicture(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setPageTitle(JsCallProto jsCallProto) {
        super.setPageTitle(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setStatusBar(JsCallProto jsCallProto) {
        super.setStatusBar(jsCallProto);
    }

    @HybridMethod
    @Override
    public void setStatusBarColor(JsCallProto jsCallProto) {
        super.setStatusBarColor(jsCallProto);
    }

    @HybridMethod
    @Override
    public void showNaviBar(JsCallProto jsCallProto) {
        super.showNaviBar(jsCallProto);
    }
}
