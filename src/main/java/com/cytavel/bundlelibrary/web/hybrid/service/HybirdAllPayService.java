/*
 * Exposes payment, contract signing and pre-authorization calls to web pages under the hybrid
 * service name allpay. Each @HybridMethod reads the model text and callback id from JsCallProto,
 * turns the model into an entity through JsonUtils, and hands it to HelloAllPay with a listener.
 * The page is answered through getJsCallbackHandler with callbackOk or callbackFail under that
 * same callback id, and failures carry a JSON object with errorCode plus a message. Four methods
 * return early and open a login screen when their precondition fails, without calling back. The
 * activity field is filled in onCreate.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carkey.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.google.gson.Gson;
import com.hello.pet.R;
import com.cytavel.allpay.HelloAllPay;
import com.cytavel.allpay.freeze.FreezeModel;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2;
import com.cytavel.allpay.sign.OnSignResultListener;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.allpay.utils.IPUtils;
import com.cytavel.bundlelibrary.web.hybrid.model.AllPayModel;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "allpay")
public class HybirdAllPayService extends BaseHybridService {

    /**
     * Cached in onCreate. payGetDeviceClientIP, arousePayDeskModule and the unsign broadcast read
     * this field, while the other calls use getActivity() directly.
     */
    private Activity activity;

    /**
     * 获取设备地址
     */
    @HybridMethod
    public void payGetDeviceClientIP(JsCallProto jsCallProto) {
        // The reply shape is {"clientIP": ip}; if building it throws, the exception is only
        // printed and the page receives no reply.
        final String callbackId = jsCallProto.getCallbackId();
        String ip = IPUtils.getIpAddress(activity);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientIP", ip);
            getJsCallbackHandler().callbackOk(jsonObject, callbackId);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 唤起收银台支付
     */
    @HybridMethod
    public void arousePayDeskModule(JsCallProto jsCallProto) {
        try {
            // An empty value from DBAccessor opens the login route and ends the call with no
            // callback to the page.
            if (TextUtils.isEmpty(DBAccessor.a().b().b())) {
                HelloRouter.a(activity, "cytavel://cytavel.com/user/login");
                return;
            }

            final String model = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();

            // Malformed model text throws JSONException here, and the catch below turns it into
            // callbackFail carrying the parser message.
            final JSONObject jsonObject = new JSONObject(model);
            // The same text is mapped twice: to AllPayModel only to obtain payList, and to
            // AllPayCoreModel, which receives that list as its order info.
            AllPayModel payModel = JsonUtils.a(jsonObject.toString(), AllPayModel.class);

            AllPayCoreModel allPayCoreModel = JsonUtils.a(jsonObject.toString(), AllPayCoreModel.class);
            allPayCoreModel.setOrderInfoBean(payModel.getPayList());

            HelloAllPay.a(activity, allPayCoreModel, new PayResultDetailCallback() {
                @Override
                public void onResultDetail(Map<String, ?> result) {
                    super.onResultDetail(result);
                    // The result map is serialized with Gson and returned to the page as a JSON
                    // string.
                    String json = new Gson().toJson(result);
                    getJsCallbackHandler().callbackOk(json, callbackId);
                }


                @Override
                public void onFail(int errorCode, String errorMessage) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", errorCode);
                        // For error code -10001 the library's message is replaced by the localized
                        // net_fail_try_again_later string; other codes keep their own message.
                        if (errorCode == -10001) {
                            errorMessage = activity.getString(R.string.net_fail_try_again_later);
                        }
                        getJsCallbackHandler().callbackFail(jsonObject, errorMessage, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(new JSONObject(), e.getMessage(), jsCallProto.getCallbackId());
        }

    }

    /**
     * 无密支付契约
     */
    @HybridMethod
    public void signWithoutPasswordContract(JsCallProto jsCallProto) {
        IAccountService accountService = HelloRouter.a(IAccountService.class);
        // With no account service registered, the login check is skipped and signing goes ahead;
        // if the service reports no login, login starts and the page gets no callback.
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.startLogin(getActivity());
                return;
            }
        }

        try {
            final String model = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();

            SignContractBean signContractBean = JsonUtils.a(model, SignContractBean.class);

            HelloAllPay.a(getActivity(), signContractBean, new OnSignResultListener() {
                @Override
                public void onSuccess() {
                    // Success carries an empty payload, so the page only learns that signing
                    // finished.
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", errorCode);
                        getJsCallbackHandler().callbackFail(jsonObject, errorMessage, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while mapping the model or starting the sign flow becomes callbackFail
            // with an empty data object.
            getJsCallbackHandler().callbackFail(new JSONObject(), e.getMessage(), jsCallProto.getCallbackId());
        }

    }

    /**
     * 取消无密支付契约
     */
    @HybridMethod
    public void unSignWithoutPasswordContract(JsCallProto jsCallProto) {
        try {
            String model = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();

            final UnSignContractBean signContractBean = JsonUtils.a(model, UnSignContractBean.class);

            // The cancelable loading dialog has an empty message and stays up until a listener
            // callback dismisses it.
            HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(getActivity());
            builder.a("");
            final HMUILoadingDialog dialog = builder.d();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            HelloAllPay.a(getActivity(), signContractBean, new OnSignResultListener() {
                @Override
                public void onSuccess() {
                    // All work is skipped once the activity is finishing or destroyed; the page
                    // then gets no callback and the dialog is not dismissed here.
                    if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {

                        dialog.dismiss();
                        HMUIToast.toast(getActivity(), "已关闭免密支付");
                        // The local broadcast carries the scene type and status 0 for in-app
                        // receivers and is sent before the page is answered.
                        Intent intent = new Intent("com.cytavel.sign.withhold");
                        intent.putExtra("type", signContractBean.getSceneType());
                        intent.putExtra("status", 0);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                        getJsCallbackHandler().callbackOk("", callbackId);

                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    try {
                        // Same lifecycle guard as on success: on a dead activity the failure is
                        // dropped silently.
                        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
                            return;
                        }
                        dialog.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", errorCode);
                        getJsCallbackHandler().callbackFail(jsonObject, errorMessage, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(new JSONObject(), e.getMessage(), jsCallProto.getCallbackId());
        }

    }


    @Override
    protected void onCreate(HybridHost host) {
        super.onCreate(host);
        // Captured once per service instance; the methods that read the field reuse this
        // reference.
        activity = getActivity();


    }

    /**
     * 支付并签约
     */
    @HybridMethod
    public void payWithSign(final JsCallProto jsCallProto) {
        IAccountService accountService = HelloRouter.a(IAccountService.class);
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.startLogin(getActivity());
                return;
            }
        }

        try {
            String model = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();

            // The listener reports only success or failure, so the page gets an empty payload on
            // success, unlike arousePayDeskModule, which returns the result detail.
            PayWithSignModelV2 payModel = JsonUtils.a(model, PayWithSignModelV2.class);
            HelloAllPay.a(getActivity(), payModel, new AggregateResultListener() {
                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", errorCode);
                        getJsCallbackHandler().callbackFail(jsonObject, errorMsg, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(new JSONObject(), e.getMessage(), jsCallProto.getCallbackId());
        }

    }

    /**
     * 预授权冻结
     */
    @HybridMethod
    public void preAuthFreeze(final JsCallProto jsCallProto) {
        // Same login gate as the signing calls; a missing account service lets the call through.
        IAccountService accountService = HelloRouter.a(IAccountService.class);
        if (accountService != null) {
            if (!accountService.isLogin()) {
                accountService.startLogin(getActivity());
                return;
            }
        }
        try {
            String model = jsCallProto.getModel();
            final String callbackId = jsCallProto.getCallbackId();

            FreezeModel freezeModel = JsonUtils.a(model, FreezeModel.class);
            // authFreeze reports through OnSignResultListener, so replies match the signing calls:
            // empty on success, errorCode plus message on failure.
            HelloAllPay.authFreeze(getActivity(), freezeModel, new OnSignResultListener() {
                @Override
                public void onSuccess() {
                    getJsCallbackHandler().callbackOk("", callbackId);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorCode", errorCode);
                        getJsCallbackHandler().callbackFail(jsonObject, errorMessage, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            // Mapping or start-up exceptions become callbackFail with an empty data object and the
            // exception message.
            getJsCallbackHandler().callbackFail(new JSONObject(), e.getMessage(), jsCallProto.getCallbackId());
        }


    }


}
