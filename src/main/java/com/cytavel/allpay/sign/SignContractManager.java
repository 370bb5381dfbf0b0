/*
 * Coordinates the payment-contract flows for one Activity: signing a contract, unsigning, querying
 * balance-sign status and freezing a Zhima pay-after-use order. Each public entry point builds a
 * request from a bean set earlier through a setter, sends it on an io thread and handles the reply
 * on the main thread. Replies either go straight to the shared OnSignResultListener or open
 * SignHelperActivity, whose callback is relayed to that same listener. The freeze flow can also
 * poll for the order result through GetOrderVoucherResultHelper. A single lazily created
 * PayLoading is shared across the flows, and an activity liveness check comes before most UI work.
 */
package com.cytavel.allpay.sign;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.allpay.freeze.model.api.FreezeRequest;
import com.cytavel.allpay.freeze.model.api.FreezeResponse;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.net.HelloAllPayNetClient;
import com.cytavel.allpay.net.PayComponetService;
import com.cytavel.allpay.paycomponent.dialog.PayLoading;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.helper.GetOrderVoucherResultHelper;
import com.cytavel.allpay.sign.model.BalanceSignError;
import com.cytavel.allpay.sign.model.HBPFPSignChannel;
import com.cytavel.allpay.sign.model.HBSignConstants;
import com.cytavel.allpay.sign.model.HBSignErrorType;
import com.cytavel.allpay.sign.model.HBSignType;
import com.cytavel.allpay.sign.model.ZMPayAfterUseError;
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest;
import com.cytavel.allpay.sign.model.api.SignContractRequest;
import com.cytavel.allpay.sign.model.api.UnSignContractRequest;
import com.cytavel.allpay.sign.model.entity.BalanceSignData;
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean;
import com.cytavel.allpay.sign.model.entity.SignContractBean;
import com.cytavel.allpay.sign.model.entity.UnSignContractBean;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class SignContractManager {

    /**
     * Server codes checked only in the sign request's onApiFailed: 2302 and 2306 report success to
     * the listener, and 2305 opens a confirm dialog. These fields are public and not final, so
     * other code can reassign them.
     */
    public static int CODE_TREAT_AS_SUCCESS = 2302;
    public static int CODE_SHOW_DIALOG = 2305;
    public static int CODE_TREAT_AS_SUCCESS_2 = 2306;

    /**
     * Hosts the dialogs, the loading view and SignHelperActivity. hideLoading and dismissLoading
     * dereference it without a null check, so a non-null activity is assumed.
     */
    private Activity activity;
    /**
     * May stay null; every report below is guarded, so with no listener the results are simply
     * dropped.
     */
    private OnSignResultListener resultListener;

    /**
     * Each bean must be set through its setter before its flow runs: unsign() and
     * requestSignContract return silently on null, and freezeZhiMaPayAfterUse reports PARMA_ERROR.
     */
    private UnSignContractBean unSignContractBean;
    private SignContractBean signContractBean;
    private CreateOrderOfZhiMaPayAfterUseBean zhiMaOrderBean;

    /**
     * Created on first show and reused afterwards. The plain spinner (showLoading/hideLoading) and
     * the horizontal message spinner (showLoadingWithMessage/dismissLoading) are separate pairs,
     * so each show must be closed by its own counterpart.
     */
    private PayLoading loadingView;

    public SignContractManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Turns a balance-sign status into either a listener failure or a launch of the sign page. A
     * null status fails with SIGN_STATUS_ERROR before the switch, because switching on a null
     * String throws.
     */
    private void handleBalanceSignData(BalanceSignData data) {
        String applyStatus = data.getApplyStatus();
        if (applyStatus == null) {
            if (resultListener != null) {
                resultListener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(),
                        BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg());
            }
            return;
        }
        String signUrl = data.getSignUrl();
        String failReason = data.getFailReason();
        // Only "APPLY_SUCCESS" with a non-empty URL can lead to success. "AUTHORIZED" (already
        // signed) is reported as a HAS_SIGN failure, and any other status is reported as
        // SIGN_STATUS_ERROR, using the server's failReason when one is present.
        switch (applyStatus) {
            case "AUTHORIZED":   //已签约
                if (TextUtils.isEmpty(failReason)) {
                    failReason = BalanceSignError.HAS_SIGN.getErrorMsg();
                }
                if (resultListener != null) {
                    resultListener.onFail(BalanceSignError.HAS_SIGN.getErrorCode(), failReason);
                }
                break;
            case "APPLY_SUCCESS":   //申请成功,此时页面有拉起签约页面的url
                if (TextUtils.isEmpty(signUrl)) {
                    if (resultListener != null) {
                        resultListener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(),
                                BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg());
                    }
                    return;
                }
                // The sign URL goes into the parameter that startSignHelper forwards as the page's
                // URL or scheme. No scene type or voucher number is needed here.
                startSignHelper(HBSignType.BALANCE.getType(), signUrl, null, null);
                break;
            default:
                if (TextUtils.isEmpty(failReason)) {
                    failReason = BalanceSignError.SIGN_STATUS_ERROR.getErrorMsg();
                }
                if (resultListener != null) {
                    resultListener.onFail(BalanceSignError.SIGN_STATUS_ERROR.getErrorCode(), failReason);
                }
                break;
        }
    }

    /**
     * Validates a freeze reply and then either opens the freeze page or polls for the order
     * result. The reply counts as valid only when extra.channelStatus equals "SUCCESS"; anything
     * else reports ORDER_CREATE_ERROR.
     */
    private void handleFreezeResponse(String orderVoucherNo, FreezeResponse response) {
        String freezeParams = response.getFreezeParams();
        Map<String, Object> extra = response.getExtra();
        if (extra == null) {
            if (resultListener != null) {
                resultListener.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorCode(), ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            }
            return;
        }
        String status = "";
        // A missing or non-String channelStatus leaves status as "", which then fails the SUCCESS
        // comparison.
        if (extra.get("channelStatus") instanceof String) {
            status = (String) extra.get("channelStatus");
        }
        if (!TextUtils.equals("SUCCESS", status)) {
            if (resultListener != null) {
                resultListener.onFail(ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorCode(), ZMPayAfterUseError.ORDER_CREATE_ERROR.getErrorMsg());
            }
            return;
        }
        // Non-empty freezeParams are passed to SignHelperActivity along with the voucher number.
        // Empty params mean the order result is found by polling instead.
        if (!TextUtils.isEmpty(freezeParams)) {
            // 走冻结流程
            startSignHelper(HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.getType(), freezeParams, null, orderVoucherNo);
        } else {
            // 冻结id传空，去轮询下单结果辅助冻结方式
            showLoadingWithMessage(activity.getString(com.hello.pet.R.string.sign_zhima_pay_after_use_order_querying));
            // The default wait of 5 is replaced by getSignResult() only when every link in the
            // config chain is non-null.
            int waitTime = 5;
            AllPayConfig allPayConfig = InitDataHolder.getConfig();
            if (allPayConfig != null && allPayConfig.getPaySwitchConfig() != null && allPayConfig.getPaySwitchConfig().getPayWithSignHandler() != null) {
                waitTime = allPayConfig.getPaySwitchConfig().getPayWithSignHandler().getSignResult();
            }
            // The helper receives waitTime minus one, so the default of 5 becomes 4. A configured
            // value of 1 would pass 0.
            GetOrderVoucherResultHelper getOrderVoucherResultHelper = new GetOrderVoucherResultHelper(new WeakReference<>(activity), waitTime - 1);
            // Both callbacks close the horizontal loading opened above before reporting, so the
            // spinner is closed on either outcome.
            getOrderVoucherResultHelper.startPolling(orderVoucherNo, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            dismissLoading();
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return null;
                        }
                    },
                    new Function2<Integer, String, Unit>() {
                        @Override
                        public Unit invoke(Integer integer, String s) {
                            dismissLoading();
                            if (resultListener != null) {
                                resultListener.onFail(integer, s);
                            }
                            return null;
                        }
                    }
            );
        }
    }

    /**
     * Starts SignHelperActivity and relays its result to the listener. The arguments are
     * reordered: sceneType goes before the URL/params value (weixinScore) in the start call. Any
     * change to either signature must keep that mapping.
     */
    private void startSignHelper(String channelType, String weixinScore, String sceneType, String orderVoucherNO) {
        SignHelperActivity.Companion.start(activity, channelType, sceneType, weixinScore, orderVoucherNO, new SignHelperActivity.CallBack() {
            @Override
            public void onSuccess() {
                if (resultListener != null) {
                    resultListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (resultListener != null) {
                    resultListener.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * Sends the sign-contract request built from signContractBean. isTreatContract is false on the
     * first call from sign() and true when the user accepts the confirm dialog, which resends the
     * request.
     */
    private void requestSignContract(boolean isTreatContract) {
        if (signContractBean == null) {
            return;
        }
        final String signChannel = signContractBean.getSignChannel();
        // A channel outside HBSignConstants' PFP set fails at once with -1001 and no network call
        // is made.
        if (!HBSignConstants.INSTANCE.getPFP_SIGN_CHANNEL().contains(signChannel)) {
            if (resultListener != null) {
                resultListener.onFail(-1001, "暂不支持该渠道");
            }
            return;
        }
        // The loading view is optional here. When it is not shown, hideLoading later simply
        // dismisses a view that was never opened.
        if (signContractBean.getNeedLoadingView()) {
            showLoading();
        }
        SignContractRequest request = new SignContractRequest();
        request.setBusinessType(signContractBean.getBusinessType());
        request.setActionOrigin(signContractBean.getActionOrigin());
        request.setCreditModel(signContractBean.getCreditModel());
        request.setAliPayReturnUrl(SignConfigCenter.getAliPayReturnUrl());
        request.setSignChannel(signContractBean.getSignChannel());
        request.setSceneType(signContractBean.getSceneType());
        request.setMemo(signContractBean.getMemo());
        request.setPaySignOrderNo(signContractBean.getPaySignOrderNo());
        // Carries the user's consent. Only showConfirmDialog's accept button calls this method
        // with true.
        request.setConfirmed(isTreatContract);
        request.setUseSDK("NATIVE");
        PayComponetService payComponetService = HelloAllPayNetClient.INSTANCE.create(PayComponetService.class);
        // The network call runs on Schedulers.io(). The callbacks run on the Android main thread,
        // so they can touch views directly.
        payComponetService
                .signContract(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onApiSuccess(String responseBody) {
                        super.onApiSuccess(responseBody);
                        handleSignResponse(responseBody);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // Callbacks that arrive after the activity is finishing or destroyed are
                        // dropped, and the listener is not told.
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            if (resultListener != null) {
                                resultListener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        super.onApiFailed(code, message);
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            // 2305 hands the server message to a confirm dialog, 2302 and 2306 are
                            // reported as success, and any other code is passed to the listener
                            // unchanged.
                            if (code == CODE_SHOW_DIALOG) {
                                // 弹出弹窗询问
                                showConfirmDialog(message);
                            } else if (code == CODE_TREAT_AS_SUCCESS || code == CODE_TREAT_AS_SUCCESS_2) {
                                // 按成功处理
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                            } else {
                                if (resultListener != null) {
                                    resultListener.onFail(code, message);
                                }
                            }
                        }
                    }

                    // The response body is used as the URL or scheme that opens the channel. The
                    // sign channel is mapped to a HBSignType, and a channel matching neither ALI
                    // nor WECHAT_SCORE leaves channelType as "".
                    private void handleSignResponse(String channelUrl) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            String sceneType = signContractBean.getSceneType();
                            String channelType = "";
                            if (HBPFPSignChannel.ALI.getType().equals(signChannel)) {
                                channelType = HBSignType.SIGN_CHANNEL_ALI.getType();
                            } else if (HBPFPSignChannel.WECHAT_SCORE.getType().equals(signChannel)) {
                                channelType = HBSignType.SIGN_CHANNEL_WECHAT_SCORE.getType();
                            }
                            String openScheme = channelUrl;
                            startSignHelper(channelType, openScheme, sceneType, null);
                        }
                    }
                });
    }

    /**
     * Shows the server message with two buttons. "算了" (give up) reports USER_CANCEL, and "同意"
     * (agree) resends the sign request with confirmation. The dialog can also be closed by
     * touching outside it or going back, and in that case no listener callback fires.
     */
    private void showConfirmDialog(String dialogMsg) {
        HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                .setMessage(dialogMsg);
        IDialogContentProvider.ButtonParams positiveButtonParams = new IDialogContentProvider.ButtonParams();
        // Despite the variable name, this button cancels: it closes the dialog and reports
        // USER_CANCEL.
        positiveButtonParams.setText("算了");
        positiveButtonParams.setStyle(1);
        positiveButtonParams.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                // Each button keeps its own DoubleTapCheck, so rapid repeat taps are ignored and
                // cannot report the outcome or resend the request twice.
                if (!doubleTapCheck.check()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
                if (resultListener != null) {
                    resultListener.onFail(HBSignErrorType.USER_CANCEL.getErrorCode(), HBSignErrorType.USER_CANCEL.getErrorMsg());
                }
            }
        });
        IDialogContentProvider.ButtonParams negativeButtonParams = new IDialogContentProvider.ButtonParams();
        negativeButtonParams.setText("同意");
        negativeButtonParams.setStyle(0);
        negativeButtonParams.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

            @Override
            public void onClick(View v) {
                if (!doubleTapCheck.check()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
                // Resending goes through the same channel check and loading logic, and a second
                // 2305 reply would show the dialog again.
                requestSignContract(true);
            }
        });
        builder.addButton(positiveButtonParams);
        builder.addButton(negativeButtonParams);
        HMUIAlertDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Exceptions are caught and printed so that a loading failure cannot break the flow that
     * called it. A finishing or destroyed activity skips the show.
     */
    private void showLoadingWithMessage(String msg) {
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loadingView == null) {
                loadingView = new PayLoading(activity);
            }
            loadingView.showHorizontalLoading(msg, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only the horizontal loading. Unlike the show methods it does not check activity for
     * null, but any exception is still caught.
     */
    private void dismissLoading() {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loadingView != null) {
                loadingView.dismissHorizontalLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guard and lazy creation as showLoadingWithMessage, but shows the plain non-message
     * spinner.
     */
    private void showLoading() {
        try {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loadingView == null) {
                loadingView = new PayLoading(activity);
            }
            loadingView.showLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart to showLoading. It does nothing when the view was never created.
     */
    private void hideLoading() {
        try {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (loadingView != null) {
                loadingView.dismissLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用签约接口
     */
    public void sign() {
        // Entry point for signing. setSignContractBean must be called first, otherwise nothing
        // happens and no callback fires.
        requestSignContract(false);
    }

    /**
     * 设置签约的结果监听
     */
    public void setResultListener(OnSignResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 设置芝麻信用的后付费实体类
     */
    public void setZhiMaOrder(CreateOrderOfZhiMaPayAfterUseBean order) {
        this.zhiMaOrderBean = order;
    }

    /**
     * 设置签约实体类
     */
    public void setSignContractBean(SignContractBean bean) {
        this.signContractBean = bean;
    }

    /**
     * 设置解签约实体类
     */
    public void setUnSignContractBean(UnSignContractBean bean) {
        this.unSignContractBean = bean;
    }

    /**
     * 查询余额签约状态
     *
     * @param actionOrigin 调用的业务来源
     */
    public void queryBalanceSign(String actionOrigin) {
        // Loading is shown before the request in every case. Each callback below hides it only
        // while the activity is still alive.
        showLoading();
        GetBalanceSignRequest request = new GetBalanceSignRequest();
        request.setActionOrigin(actionOrigin);
        PayComponetService payComponetService = HelloAllPayNetClient.INSTANCE.create(PayComponetService.class);
        payComponetService
                .getBalanceSign(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BalanceSignData>() {
                    @Override
                    public void onApiSuccess(BalanceSignData response) {
                        super.onApiSuccess(response);
                        handleBalanceSignResponse(response);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // Unlike the sign flow, this override calls super first and then reports
                        // BalanceSignError.NOT_LOGIN rather than HBSignErrorType.NOT_LOGIN.
                        super.notLoginOrTokenInvalid();
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            if (resultListener != null) {
                                resultListener.onFail(BalanceSignError.NOT_LOGIN.getErrorCode(), BalanceSignError.NOT_LOGIN.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        super.onApiFailed(code, message);
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            if (resultListener != null) {
                                resultListener.onFail(code, message);
                            }
                        }
                    }

                    // Closes loading before interpreting the status, because handleBalanceSignData
                    // may open another screen.
                    private void handleBalanceSignResponse(BalanceSignData data) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            handleBalanceSignData(data);
                        }
                    }
                });
    }

    /**
     * 调用解约接口
     */
    public void unsign() {
        // Returns without any callback when no bean has been set. This flow shows no loading and
        // does not check whether the activity is alive before notifying the listener.
        if (unSignContractBean == null) {
            return;
        }
        UnSignContractRequest request = new UnSignContractRequest();
        request.setBusinessType(unSignContractBean.getBusinessType());
        request.setActionOrigin(unSignContractBean.getActionOrigin());
        request.setUnsignReason(unSignContractBean.getUnsignReason());
        request.setSceneType(unSignContractBean.getSceneType());
        PayComponetService payComponetService = HelloAllPayNetClient.INSTANCE.create(PayComponetService.class);
        payComponetService.unSignContract(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onApiSuccess(String responseBody) {
                        super.onApiSuccess(responseBody);
                        handleUnsignSuccess(responseBody);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (resultListener != null) {
                            resultListener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        super.onApiFailed(code, message);
                        if (resultListener != null) {
                            resultListener.onFail(code, message);
                        }
                    }

                    // The response body is ignored; any API success is reported as a successful
                    // unsign.
                    private void handleUnsignSuccess(String s) {
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                });
    }

    /**
     * 芝麻信用-后付费，冻结线上单
     */
    public void freezeZhiMaPayAfterUse() {
        // A missing bean or one whose isAvailable() is false fails with PARMA_ERROR before
        // anything is shown or sent.
        if (zhiMaOrderBean == null || !zhiMaOrderBean.isAvailable()) {
            if (resultListener != null) {
                resultListener.onFail(HBSignErrorType.PARMA_ERROR.getErrorCode(), HBSignErrorType.PARMA_ERROR.getErrorMsg());
            }
            return;
        }
        // Captured once for the freeze request, the freeze page and the polling helper, so all
        // three use the same voucher number.
        String orderVoucherNo = zhiMaOrderBean.getOrderVoucherNo();
        showLoading();
        FreezeRequest request = new FreezeRequest();
        request.setFreezeAmount(zhiMaOrderBean.getOrderAmount());
        request.setFreezeOrderVoucherNo(orderVoucherNo);
        // Fixed freeze model and channel code sent with every freeze request from this method.
        request.setFreezeModel("ZHIMA_PAYAFTERUSE");
        request.setChannelCode("107");

        PayComponetService payComponetService = HelloAllPayNetClient.INSTANCE.create(PayComponetService.class);
        // observeOn is written before subscribeOn, but the callbacks are still delivered on the
        // main thread, because subscribeOn only sets where the upstream call runs.
        payComponetService.freeze(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<FreezeResponse>() {
                    @Override
                    public void onApiSuccess(FreezeResponse response) {
                        super.onApiSuccess(response);
                        handleResponse(response);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            if (resultListener != null) {
                                resultListener.onFail(HBSignErrorType.NOT_LOGIN.getErrorCode(), HBSignErrorType.NOT_LOGIN.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        super.onApiFailed(code, message);
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            if (resultListener != null) {
                                // A null message is replaced with "", so the listener never
                                // receives null from this failure path.
                                resultListener.onFail(code, message == null ? "" : message);
                            }
                        }
                    }

                    // Hides the plain spinner before handleFreezeResponse, which may show the
                    // horizontal one for polling, so the two loadings never overlap.
                    private void handleResponse(FreezeResponse response) {
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            hideLoading();
                            handleFreezeResponse(orderVoucherNo, response);
                        }
                    }
                });


    }

}
