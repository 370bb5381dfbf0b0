/*
 * Part of the backend stand-in (see BackendServer): the pay gateway (com.cytavel.allpay). Pay
 * vouchers ("payOrders": {guid, orderId, userId, businessType, amount, status WAIT/PAID, channel}),
 * the channels offered ("payChannels"), the users' balance accounts ("payAccounts": {userId,
 * balance, zhimaAuthorized}), pay-without-password and balance contracts ("payContracts":
 * {userId, sceneType, signChannel, status APPLYING/SIGNED/UNSIGNED}), freezes ("payFreezes") and
 * ZhiMa pay-after-use vouchers ("payVouchers"). Only the balance channel settles on the server;
 * every other channel is paid (or not) by its SDK, so its orders stay WAIT here.
 *
 *   com.alphapay.getPayChannel                {amount, waitPayGuid | voucherNos, extraInfos} -> PayTypeData
 *   com.alphapay.paymentOrder.pay             {channel, orders (JSON), amount, returnUrl}   -> ComponentData
 *   com.alphapay.paymentOrder.singleQuery     {guid, orderId}                               -> {guid, businessId, amount, payStatus}
 *   com.alphapay.paymentOrder.paymentResultPageQuery {businessTradeNos}                     -> {result, orders, realAmount, discountAmount}
 *   user.account.aliPayAgreementSign          {signChannel, sceneType, checkConfirmed}      -> sign params
 *   user.account.aliPayAgreementUnSign        {sceneType}                                   -> ""
 *   user.sign.record                          {sceneList}                                   -> [signed contract]
 *   com.alphapay.authSignApply                {actionOrigin}                                -> {applyStatus, signUrl, failReason}
 *   com.alphapay.authSignQuery                {queryId}                                     -> {signResult Y/N}
 *   alphapay.preauth.freeze                   {freezeOrderVoucherNo, freezeAmount, freezeModel, channelCode} -> {freezeParams, extra}
 *   alphapay.ordervoucher.query               {orderVoucherNo}                              -> {orderStatus}
 *
 * All of them need a logged-in user.
 */
package stubs.backend;

import static stubs.backend.ActionRequest.text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class PayActions implements Actions.Module {
    public static final int AMOUNT_INVALID = 1001;
    public static final int NO_PAY_CHANNEL = 4005;
    public static final int SIGNED_ALREADY = 2302;
    public static final int SIGN_CONFIRM = 2305;
    public static final int NO_CONTRACT = 2401;
    static final String SCENE = "PET_PAY";
    static final String ALI_SIGN = "alipay_pfp";
    static final String WECHAT_SIGN = "wxpayScore_pfp";
    static final String BALANCE_SIGN = "settle_balance";

    @Override
    public void register(Actions actions) {
        actions.onLoggedIn("com.alphapay.getPayChannel", this::payChannels)
                .onLoggedIn("com.alphapay.paymentOrder.pay", this::pay)
                .onLoggedIn("com.alphapay.paymentOrder.singleQuery", this::singleQuery)
                .onLoggedIn("com.alphapay.paymentOrder.paymentResultPageQuery", this::resultPage)
                .onLoggedIn("user.account.aliPayAgreementSign", this::sign)
                .onLoggedIn("user.account.aliPayAgreementUnSign", this::unsign)
                .onLoggedIn("user.sign.record", this::signRecords)
                .onLoggedIn("com.alphapay.authSignApply", this::balanceSignApply)
                .onLoggedIn("com.alphapay.authSignQuery", this::balanceSignQuery)
                .onLoggedIn("alphapay.preauth.freeze", this::freeze)
                .onLoggedIn("alphapay.ordervoucher.query", this::voucherQuery);
    }

    /** The user's unpaid vouchers the request names (waitPayGuid or voucherNos); 4005 if any is paid or unknown. */
    private List<JsonObject> payableOrders(ActionRequest request, List<String> guids) {
        List<JsonObject> orders = new ArrayList<>();
        for (String guid : guids) {
            JsonObject order = request.state.find("payOrders", "guid", guid);
            if (order == null || !request.requireUserId().equals(text(order, "userId")) || !"WAIT".equals(text(order, "status"))) {
                throw new ApiError(NO_PAY_CHANNEL, "订单已支付或不存在");
            }
            orders.add(order);
        }
        if (orders.isEmpty()) {
            throw new ApiError(NO_PAY_CHANNEL, "没有待支付的订单");
        }
        return orders;
    }

    private JsonElement payChannels(ActionRequest request) {
        List<String> guids = new ArrayList<>();
        String waitPayGuid = request.string("waitPayGuid");
        if (waitPayGuid != null) {
            guids.add(waitPayGuid);
        }
        JsonElement voucherNos = request.params.get("voucherNos");
        if (waitPayGuid == null && voucherNos != null && voucherNos.isJsonArray()) {
            voucherNos.getAsJsonArray().forEach(no -> guids.add(no.getAsString()));
        }
        List<JsonObject> orders = payableOrders(request, guids);
        String defaultChannel = null;
        JsonElement extraInfos = request.params.get("extraInfos");
        if (extraInfos != null && extraInfos.isJsonObject()) {
            defaultChannel = text(extraInfos.getAsJsonObject(), "defaultChannel");
        }
        String balance = account(request).get("balance").getAsString();
        JsonArray channels = new JsonArray();
        for (JsonObject channel : request.state.list("payChannels")) {
            JsonObject bean = channel.deepCopy();
            String code = text(bean, "channelCode");
            if ("003".equals(code)) {
                bean.addProperty("accountBalance", balance);
            }
            boolean picked = defaultChannel != null ? defaultChannel.equals(code) : bean.has("selected") && bean.get("selected").getAsBoolean();
            bean.addProperty("selected", picked);
            bean.addProperty("check", picked);
            channels.add(bean);
        }
        JsonObject data = new JsonObject();
        data.add("channelList", channels);
        data.addProperty("sceneType", SCENE);
        data.addProperty("signState", contract(request, SCENE, ALI_SIGN, "SIGNED") != null);
        data.addProperty("paySignOrderNo", text(orders.get(0), "orderId"));
        data.addProperty("payProjectGuid", text(orders.get(0), "guid"));
        data.addProperty("moreChannelTip", "更多支付方式");
        return data;
    }

    private JsonElement pay(ActionRequest request) {
        String channel = request.requireString("channel");
        List<String> guids = new ArrayList<>();
        for (JsonElement order : JsonParser.parseString(request.requireString("orders")).getAsJsonArray()) {
            guids.add(text(order.getAsJsonObject(), "guid"));
        }
        List<JsonObject> orders = payableOrders(request, guids);
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject order : orders) {
            total = total.add(new BigDecimal(text(order, "amount")));
        }
        BigDecimal amount = decimal(request.string("amount"));
        if (amount == null || amount.signum() <= 0 || amount.compareTo(total) != 0) {
            throw new ApiError(AMOUNT_INVALID, "订单金额输入异常");
        }
        for (JsonObject order : orders) {
            order.addProperty("channel", channel);
        }
        JsonObject data = new JsonObject();
        data.addProperty("channel", channel);
        JsonArray paid = new JsonArray();
        orders.forEach(order -> paid.add(orderInfo(order)));
        data.add("orders", paid);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject credential = new JsonObject();
        switch (channel) {
            case "003": case "013": case "020": {
                JsonObject account = account(request);
                BigDecimal balance = new BigDecimal(account.get("balance").getAsString());
                if (balance.compareTo(total) < 0) {
                    data.addProperty("status", "fail");
                    data.addProperty("payFailMsg", "余额不足");
                } else {
                    account.addProperty("balance", balance.subtract(total).setScale(2).toPlainString());
                    orders.forEach(order -> order.addProperty("status", "PAID"));
                    data.addProperty("status", "success");
                }
                return data;
            }
            case "002": case "204": {
                JsonObject extra = new JsonObject();
                extra.addProperty("appId", "wx-app");
                extra.addProperty("mchId", "pet-mch");
                extra.addProperty("prepayId", "wx" + token);
                extra.addProperty("nonceStr", token.substring(0, 16));
                extra.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                extra.addProperty("packValue", "Sign=WXPay");
                // paySign is just the second half of a random token, not a signature over the
                // other fields as WeChat Pay computes and checks it, so these parameters only have
                // the shape of a real prepay answer.
                extra.addProperty("paySign", token.substring(16));
                data.add("extra", extra);
                return data;
            }
            case "007": {
                JsonObject extra = new JsonObject();
                extra.addProperty("jsonRequestData", "{\"orderNo\":\"" + text(orders.get(0), "orderId") + "\",\"token\":\"" + token + "\"}");
                data.add("extra", extra);
                return data;
            }
            case "005": case "009":
                credential.addProperty("url", "https://bank.example/cmbc/pay?token=" + token);
                data.addProperty("originUrl", "https://bank.example");
                break;
            case "1801": case "1502":
                data.addProperty("status", "processing");
                return data;
            case "102":
                if (request.string("returnUrl") != null) {
                    credential.addProperty("method", "HERF");
                    credential.addProperty("params", "sign_params=" + token + "&out_trade_no=" + guids.get(0));
                    setContract(request, SCENE, ALI_SIGN, "APPLYING", token);
                    data.add("credential", credential);
                    return data;
                }
                break;
            default:
                break;
        }
        credential.addProperty("method", "SDK");
        credential.addProperty("params", "out_trade_no=" + guids.get(0) + "&total_amount=" + total.toPlainString() + "&token=" + token);
        data.add("credential", credential);
        return data;
    }

    private JsonElement singleQuery(ActionRequest request) {
        JsonObject order = request.string("guid") != null
                ? request.state.find("payOrders", "guid", request.string("guid"))
                : request.state.find("payOrders", "orderId", request.string("orderId"));
        if (order == null || !request.requireUserId().equals(text(order, "userId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "支付单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("guid", text(order, "guid"));
        data.addProperty("businessId", text(order, "orderId"));
        data.addProperty("amount", text(order, "amount"));
        data.addProperty("payStatus", "PAID".equals(text(order, "status")) ? 1 : 0);
        return data;
    }

    /** The success page shows when every order asked for is paid. */
    private JsonElement resultPage(ActionRequest request) {
        JsonElement nos = request.params.get("businessTradeNos");
        if (nos == null || !nos.isJsonArray() || nos.getAsJsonArray().size() == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing parameter: businessTradeNos");
        }
        boolean allPaid = true;
        BigDecimal total = BigDecimal.ZERO;
        JsonArray orders = new JsonArray();
        for (JsonElement no : nos.getAsJsonArray()) {
            JsonObject order = request.state.find("payOrders", "guid", no.getAsString());
            if (order == null || !request.requireUserId().equals(text(order, "userId"))) {
                throw new ApiError(ApiError.NOT_FOUND, "支付单不存在");
            }
            allPaid &= "PAID".equals(text(order, "status"));
            total = total.add(new BigDecimal(text(order, "amount")));
            orders.add(orderInfo(order));
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", allPaid);
        data.add("orders", orders);
        data.addProperty("realAmount", total.toPlainString());
        data.addProperty("discountAmount", "0");
        return data;
    }

    /**
     * Starts a contract: 2302 when this channel is signed for the scene already, 2305 (ask the
     * user) when another channel is and the request is not confirmed; a confirmed switch ends
     * the other contract. Answers the params the channel's SDK signs with.
     */
    private JsonElement sign(ActionRequest request) {
        String channel = request.requireString("signChannel");
        String scene = request.string("sceneType") != null ? request.string("sceneType") : SCENE;
        if (!ALI_SIGN.equals(channel) && !WECHAT_SIGN.equals(channel)) {
            throw new ApiError(ApiError.BAD_REQUEST, "暂不支持该签约渠道");
        }
        if (contract(request, scene, channel, "SIGNED") != null) {
            throw new ApiError(SIGNED_ALREADY, "已开通免密支付");
        }
        String other = ALI_SIGN.equals(channel) ? WECHAT_SIGN : ALI_SIGN;
        JsonObject signedOther = contract(request, scene, other, "SIGNED");
        if (signedOther != null) {
            if (!"true".equals(request.string("checkConfirmed"))) {
                throw new ApiError(SIGN_CONFIRM, "您已开通其他免密支付，是否切换？");
            }
            signedOther.addProperty("status", "UNSIGNED");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        setContract(request, scene, channel, "APPLYING", token);
        return new JsonPrimitive(WECHAT_SIGN.equals(channel) ? token : "sign_params=" + token);
    }

    private JsonElement unsign(ActionRequest request) {
        String scene = request.string("sceneType") != null ? request.string("sceneType") : SCENE;
        boolean ended = false;
        for (JsonObject record : request.state.where("payContracts", "userId", request.requireUserId())) {
            String status = text(record, "status");
            if (scene.equals(text(record, "sceneType")) && ("SIGNED".equals(status) || "APPLYING".equals(status))) {
                record.addProperty("status", "UNSIGNED");
                ended = true;
            }
        }
        if (!ended) {
            throw new ApiError(NO_CONTRACT, "未开通免密支付");
        }
        return new JsonPrimitive("");
    }

    private JsonElement signRecords(ActionRequest request) {
        List<String> scenes = new ArrayList<>();
        JsonElement sceneList = request.params.get("sceneList");
        if (sceneList != null && sceneList.isJsonArray()) {
            sceneList.getAsJsonArray().forEach(scene -> scenes.add(scene.getAsString()));
        }
        JsonArray records = new JsonArray();
        for (JsonObject record : request.state.where("payContracts", "userId", request.requireUserId())) {
            if ("SIGNED".equals(text(record, "status")) && scenes.contains(text(record, "sceneType"))) {
                records.add(record.deepCopy());
            }
        }
        return records;
    }

    private JsonElement balanceSignApply(ActionRequest request) {
        JsonObject data = new JsonObject();
        if (contract(request, BALANCE_SIGN, BALANCE_SIGN, "SIGNED") != null) {
            data.addProperty("applyStatus", "AUTHORIZED");
            data.addProperty("failReason", "");
            return data;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        setContract(request, BALANCE_SIGN, BALANCE_SIGN, "APPLYING", token);
        data.addProperty("applyStatus", "APPLY_SUCCESS");
        data.addProperty("signUrl", "https://pay.example/settlebalance/sign?token=" + token);
        return data;
    }

    private JsonElement balanceSignQuery(ActionRequest request) {
        JsonObject user = request.state.find("users", "id", request.requireUserId());
        String guid = user == null ? null : text(user, "guid");
        if (guid == null || !guid.equals(request.string("queryId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("signResult", contract(request, BALANCE_SIGN, BALANCE_SIGN, "SIGNED") != null ? "Y" : "N");
        return data;
    }

    /**
     * Records a freeze of the amount. ZHIMA_PAYAFTERUSE (channel 107) also places the
     * pay-after-use order: its voucher is SUCCESS at once for a user who authorized ZhiMa before
     * (empty freezeParams: the app polls the voucher), else WAIT with the params to authorize with.
     */
    private JsonElement freeze(ActionRequest request) {
        String voucherNo = request.requireString("freezeOrderVoucherNo");
        BigDecimal amount = decimal(request.string("freezeAmount"));
        if (amount == null || amount.signum() <= 0) {
            throw new ApiError(AMOUNT_INVALID, "冻结金额异常");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject freeze = new JsonObject();
        freeze.addProperty("userId", request.requireUserId());
        freeze.addProperty("voucherNo", voucherNo);
        freeze.addProperty("amount", amount.toPlainString());
        freeze.addProperty("channelCode", request.string("channelCode"));
        freeze.addProperty("freezeModel", request.string("freezeModel"));
        request.state.insert("payFreezes", freeze);
        JsonObject data = new JsonObject();
        JsonObject extra = new JsonObject();
        extra.addProperty("channelStatus", "SUCCESS");
        data.add("extra", extra);
        if ("ZHIMA_PAYAFTERUSE".equals(request.string("freezeModel"))) {
            boolean authorized = account(request).get("zhimaAuthorized").getAsBoolean();
            JsonObject voucher = new JsonObject();
            voucher.addProperty("userId", request.requireUserId());
            voucher.addProperty("orderVoucherNo", voucherNo);
            voucher.addProperty("orderStatus", authorized ? "SUCCESS" : "WAIT");
            request.state.insert("payVouchers", voucher);
            data.addProperty("freezeParams", authorized ? "" : "signStr=" + token);
        } else {
            data.addProperty("freezeParams", "freeze_params=" + token + "&out_order_no=" + voucherNo);
        }
        return data;
    }

    private JsonElement voucherQuery(ActionRequest request) {
        JsonObject voucher = request.state.find("payVouchers", "orderVoucherNo", request.requireString("orderVoucherNo"));
        if (voucher == null || !request.requireUserId().equals(text(voucher, "userId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderStatus", text(voucher, "orderStatus"));
        return data;
    }

    private static JsonObject orderInfo(JsonObject order) {
        JsonObject info = new JsonObject();
        info.addProperty("guid", text(order, "guid"));
        info.addProperty("orderId", text(order, "orderId"));
        info.addProperty("businessType", text(order, "businessType"));
        info.addProperty("amount", text(order, "amount"));
        return info;
    }

    /** The user's balance account, opened empty on first use. */
    private static JsonObject account(ActionRequest request) {
        JsonObject account = request.state.find("payAccounts", "userId", request.requireUserId());
        if (account == null) {
            account = new JsonObject();
            account.addProperty("userId", request.requireUserId());
            account.addProperty("balance", "0.00");
            account.addProperty("zhimaAuthorized", false);
            request.state.insert("payAccounts", account);
        }
        return account;
    }

    /** The user's contract of the scene and channel in that status (any status for null), or null. */
    private static JsonObject contract(ActionRequest request, String scene, String channel, String status) {
        for (JsonObject record : request.state.where("payContracts", "userId", request.requireUserId())) {
            if (scene.equals(text(record, "sceneType")) && channel.equals(text(record, "signChannel"))
                    && (status == null || status.equals(text(record, "status")))) {
                return record;
            }
        }
        return null;
    }

    /** Sets (creating it when missing) the user's contract of the scene and channel to the status. */
    private static void setContract(ActionRequest request, String scene, String channel, String status, String token) {
        JsonObject record = contract(request, scene, channel, null);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("userId", request.requireUserId());
            record.addProperty("sceneType", scene);
            record.addProperty("signChannel", channel);
            request.state.insert("payContracts", record);
        }
        record.addProperty("status", status);
        record.addProperty("signToken", token);
    }

    private static BigDecimal decimal(String value) {
        try {
            return value == null ? null : new BigDecimal(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
