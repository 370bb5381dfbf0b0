/*
 * Pays with WeChat through its open SDK and learns the outcome from a local broadcast. canStart
 * creates the IWXAPI and rejects the payment with -1001 when WeChat is not installed. doPay then
 * turns the order's extra data into JSON, parses it into a PayReq and sends it after registering
 * wxAppId. A PayResultReceiver registered for each payment maps the result code to success,
 * cancellation (-1003) or failure (-1001), drops repeats of the same code within two seconds, and
 * unregisters itself after reporting.
 */
package com.cytavel.allpay.agentpay.paywx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.paywx.model.entity.WXPayQuestModel;
import com.cytavel.allpay.init.AllPayConfig;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class HBWXPayModule extends BasePayModule {

    /**
     * Static, so the value set by initWxApi is shared by every instance and used by registerApp in
     * sendPayRequest.
     */
    public static String wxAppId = "WX_APP_ID_PLACEHOLDER";

    private IWXAPI wxApi;

    private PayResultReceiver resultReceiver;

    /**
     * Together with lastResultCode, this remembers the last accepted broadcast so the receiver can
     * drop duplicates; startPay resets both.
     */
    private long lastResultTime;

    private int lastResultCode;

    /**
     * wxAppId is replaced by the config value only when a config is loaded; otherwise the previous
     * static value remains.
     */
    private void initWxApi(Activity activity){
        AllPayConfig config = InitDataHolder.getConfig();
        if (config != null) {
            wxAppId = config.getClientVersion();
        }
        wxApi = WXAPIFactory.createWXAPI(activity, null);
    }

    public HBWXPayModule(Activity activity) {
        super(activity);
    }

    @Override
    public void doPay(Bundle extra) {
        if (extra == null) {
            return;
        }
        ComponentData preOrderInfo = (ComponentData)extra.getSerializable("preOrderInfo");
        if (preOrderInfo == null) {
            return;
        }
        String signOrderInfo = JsonUtils.toJson(preOrderInfo.getExtra());
        startPay(signOrderInfo);
    }

    private void startPay(String signOrderInfo) {
        // Resetting to 0 and -1 means the first broadcast of this payment is never treated as a
        // duplicate.
        lastResultTime = 0;
        lastResultCode = -1;
        // Drops any receiver left from an earlier payment so that only one listens at a time.
        unregisterResultReceiver();
        resultReceiver = new PayResultReceiver();
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
                resultReceiver,
                new IntentFilter("com.carkey.paymoudle.pay.finish"));
        sendPayRequest(signOrderInfo);
    }

    @Override
    protected boolean canStart() {
        // wxApi is only created here, so sendPayRequest depends on canStart having run before
        // doPay.
        initWxApi(mActivity);
        if (!wxApi.isWXAppInstalled()) {
            if (payListener != null) {
                payListener.onFail(-1001,
                        "您的手机未安装微信,请安装后继续支付！");
            }
            return false;
        }
        return super.canStart();
    }

    private void sendPayRequest(String signOrderInfo) {
        // Each WXPayQuestModel field is copied one-to-one into the PayReq, with mchId becoming
        // partnerId and packValue becoming packageValue.
        WXPayQuestModel wxPayModel = JsonUtils.fromJson(signOrderInfo,WXPayQuestModel.class);
        PayReq req = new PayReq();
        req.appId = wxPayModel.getAppId();
        req.nonceStr = wxPayModel.getNonceStr();
        req.packageValue = wxPayModel.getPackValue();
        req.partnerId = wxPayModel.getMchId();
        req.prepayId = wxPayModel.getPrepayId();
        req.timeStamp = wxPayModel.getTimeStamp();
        req.sign = wxPayModel.getPaySign();
        wxApi.registerApp(wxAppId);
        wxApi.sendReq(req);
    }



    private void unregisterResultReceiver() {
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    /**
     * 支付结果接收
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.carkey.paymoudle.pay.finish".equalsIgnoreCase(intent.getAction())) {
                int resultCode = intent.getIntExtra("resultCode", -1);
                long time = System.currentTimeMillis();
                // For example, if code 0 is accepted at 10000 ms, another 0 at 11500 ms is ignored
                // (1500 < 2000). A -2 at 11500 ms is still handled because the code differs.
                if(lastResultTime != 0 && time - lastResultTime < 2 * 1000 && lastResultCode == resultCode){
                    return;
                }
                lastResultTime = time;
                lastResultCode = resultCode;
                // With no payListener, nothing is reported and the receiver stays registered,
                // though the result is still recorded for duplicate checks.
                if (payListener != null) {
                    if (channelResultListener != null) {
                        String channelResult = lastResultCode == 0 ? "SUCCESS" : String.valueOf(resultCode);
                        channelResultListener.onChannelResult(channelResult);
                    }
                    // A missing resultCode extra reads as -1 and lands in the failure branch.
                    if(lastResultCode == 0){
                        //支付成功
                        payListener.onSuccess("支付成功");
                    } else if (lastResultCode == -2) {
                        //取消支付
                        payListener.onFail(-1003, "已取消支付");
                    }else {
                        //支付失败
                        payListener.onFail(-1001, "支付失败");
                    }
                    unregisterResultReceiver();
                }
            }
        }
    }
}
