/*
 * Holds constants shared by the pay modules: user-facing messages, int error codes for
 * payListener.onFail and String result codes for channelResultListener.
 */
package com.cytavel.allpay.agentpay.contanst;

public class PayContants {

    public static final String NO_AVAILABLE_CHANNEL_MESSAGE = "当前没有可用的支付渠道";
    public static final String SIGN_CHANNEL_UNSUPPORTED_MESSAGE = "暂不支持该签约渠道";
    /**
     * These String codes go to channelResultListener. The int codes below go to
     * payListener.onFail.
     */
    public static final String SUCCESS_CODE = "0";
    /**
     * HBBalancePayModule.notifyFailure sends this. Success paths in HBBalancePayModule and
     * HBAliIPayModule send the literal "SUCCESS" instead of SUCCESS_CODE, and the Alipay path
     * forwards raw statuses, so listeners can receive several forms.
     */
    public static final String FAILURE_CODE = "-1";

    /**
     * 微信AppId
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 支付完成的Action
     */
    public static final String PAY_FINISH_ACTION = "com.carkey.paymoudle.pay.finish";

    //微信支付参数
    public static final String WECHAT_MINI_PROGRAM_PACKAGE = "com.cytavel.pay.wechat.miniprogram";


    //错误码===========================================================================
    public static final int ERROR_CODE_PAY_FAILED = -1001;
    /**
     * Module-defined failure codes run consecutively downward from -1001. ERROR_CODE_PAY_FAILED is
     * the generic one used for most failures.
     */
    public static final int ERROR_CODE_CANCELLED = -1002;
    public static final int ERROR_CODE_NETWORK = -1003;
    public static final int ERROR_CODE_PROCESSING = -1004;
    public static final int ERROR_CODE_ACTIVITY_MISSING = -1005;
    public static final int ERROR_CODE_INVALID_ORDER = -1006;
    public static final int ERROR_CODE_RESULT_UNKNOWN = -1007;
    public static final int ERROR_CODE_SIGN_FAILED = -1008;
    public static final int ERROR_CODE_BALANCE_QUERY = -1009;
    /**
     * These positive codes are named by their own value rather than by a meaning.
     */
    public static final int ERROR_CODE_4005 = 4005;
    public static final int ERROR_CODE_5000 = 5000;
    public static final int ERROR_CODE_4001 = 4001;

    /**
     * Set apart from the -1001 range. HBCommonPayModule passes it both for an unsupported platform
     * and for every startPay failure.
     */
    public static final int ERROR_CODE_NOT_INSTALLED = -1999;


    //提示文案===========================================================================

    public static final String PAY_SUCCESS_MESSAGE = "支付成功";
    public static final String USER_NOT_LOGGED_IN_MESSAGE = "用户未登录";
    /**
     * HBAliIPayModule sends this for status 6001, paired with ERROR_CODE_PAY_FAILED rather than
     * ERROR_CODE_CANCELLED.
     */
    public static final String PAY_CANCELLED_MESSAGE = "已取消支付";

    //支付宝文案===================================================
    public static final String SIGN_ACTIVITY_NOT_REGISTERED_MESSAGE = "请在注册清单文件中注册免密支付Activity";
    public static final String PAY_AND_SIGN_FAILED_MESSAGE = "支付并签约失败";
    public static final String BALANCE_QUERY_FAILED_MESSAGE = "余额查询失败";

    //银行卡文案

    /**
     * 民生银行支付
     */
    public static final String CIVIL_BANK_PAY_FAILED_MESSAGE = "民生银行支付失败";

    /**
     * 中国银行支付
     */
    public static final String CHINA_BANK_PAY_FAILED_MESSAGE = "中国银行支付失败";


    //通用文案
    public static final String PAY_RESULT_CONFIRMING_MESSAGE = "支付结果确认中，如已支付请勿重试";
    public static final String ORDER_AMOUNT_INVALID_MESSAGE = "订单金额输入异常";
}
