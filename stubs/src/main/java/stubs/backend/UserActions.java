/*
 * Part of the backend stand-in (see BackendServer): the user screens' actions:
 * account deletion, the deposit refund account, and the coin ("呼啦币") account and its records.
 * Coin records are the "coinRecords" collection: {userId, recordTypeDesc, score, occurDate}.
 *
 *   user.account.cancellationCheckInit (logged in)                          -> {submitHint}
 *   user.account.cancellation          (logged in) {mobile, code}           -> null; the user, its
 *                                      coins and records are gone and the session ends
 *   user.account.saveRefundAccount     (logged in) {accountName, accountNumber, reasons, canGetCard} -> null
 *   user.coin.getCoinAccount           (logged in)                          -> {totalCoin, expireCoin, hasNewRecord}
 *   user.coin.getCoinRecords           (logged in) {pageIndex, pageSize}    -> {records, page}, newest first
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class UserActions implements Actions.Module {
    static final long NEW_RECORD_MILLIS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public void register(Actions actions) {
        actions.onLoggedIn("user.account.cancellationCheckInit", this::cancellationCheckInit)
                .onLoggedIn("user.account.cancellation", this::cancellation)
                .onLoggedIn("user.account.saveRefundAccount", this::saveRefundAccount)
                .onLoggedIn("user.coin.getCoinAccount", this::coinAccount)
                .onLoggedIn("user.coin.getCoinRecords", this::coinRecords);
    }

    private JsonElement cancellationCheckInit(ActionRequest request) {
        JsonObject user = user(request);
        int coins = totalCoins(request.state, user);
        JsonObject result = new JsonObject();
        result.addProperty("submitHint", coins > 0
                ? "注销后，账号" + masked(ActionRequest.text(user, "mobile")) + "的" + coins + "个呼啦币将作废"
                : "注销后，账号" + masked(ActionRequest.text(user, "mobile")) + "将无法再登录");
        return result;
    }

    private JsonElement cancellation(ActionRequest request) {
        JsonObject user = user(request);
        String mobile = request.requireString("mobile");
        if (!mobile.equals(ActionRequest.text(user, "mobile"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号与当前账号不一致");
        }
        if (!request.state.useSmsCode(mobile, request.requireString("code"), System.currentTimeMillis())) {
            throw new ApiError(SessionActions.WRONG_CODE, "验证码错误或已过期");
        }
        String userId = request.requireUserId();
        for (String collection : new String[]{"coins", "coinRecords", "refundAccounts", "subscriptions"}) {
            for (JsonObject record : request.state.where(collection, "userId", userId)) {
                request.state.remove(collection, record);
            }
        }
        request.state.remove("users", user);
        request.state.endSession(request.string("token"));
        return null;
    }

    private JsonElement saveRefundAccount(ActionRequest request) {
        String userId = request.requireUserId();
        String name = request.requireString("accountName");
        String number = request.requireString("accountNumber");
        JsonObject account = request.state.find("refundAccounts", "userId", userId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("userId", userId);
            request.state.insert("refundAccounts", account);
        }
        account.addProperty("accountName", name);
        account.addProperty("accountNumber", number);
        account.add("reasons", request.params.get("reasons"));
        account.addProperty("canGetCard", Boolean.parseBoolean(request.string("canGetCard")));
        return null;
    }

    private JsonElement coinAccount(ActionRequest request) {
        JsonObject user = user(request);
        JsonObject coins = request.state.find("coins", "userId", request.requireUserId());
        long newSince = System.currentTimeMillis() - NEW_RECORD_MILLIS;
        boolean hasNew = false;
        for (JsonObject record : request.state.where("coinRecords", "userId", request.requireUserId())) {
            hasNew |= record.get("occurDate").getAsLong() > newSince;
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalCoin", String.valueOf(totalCoins(request.state, user)));
        // gift coins are the ones that lapse at the end of the month
        result.addProperty("expireCoin", String.valueOf(coins == null ? 0 : coins.get("gift").getAsInt()));
        result.addProperty("hasNewRecord", hasNew);
        return result;
    }

    private JsonElement coinRecords(ActionRequest request) {
        List<JsonObject> records = new ArrayList<>(request.state.where("coinRecords", "userId", request.requireUserId()));
        records.sort(Comparator.comparingLong((JsonObject r) -> r.get("occurDate").getAsLong()).reversed());
        return request.page("pageIndex", "pageSize", 10).records(records);
    }

    private static JsonObject user(ActionRequest request) {
        JsonObject user = request.state.find("users", "id", request.requireUserId());
        if (user == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "账号不存在");
        }
        return user;
    }

    private static int totalCoins(BackendState state, JsonObject user) {
        JsonObject coins = state.find("coins", "userId", ActionRequest.text(user, "id"));
        return coins == null ? 0 : coins.get("general").getAsInt() + coins.get("gift").getAsInt();
    }

    private static String masked(String mobile) {
        return mobile == null || mobile.length() != 11 ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
