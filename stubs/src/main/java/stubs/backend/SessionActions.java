/*
 * Part of the backend stand-in (see BackendServer): the user session. A code is "sent" by SMS
 * (printed to the server's output and kept in the state: BackendState.lastSmsCode), then login
 * with the mobile number and that code opens a session whose token the app sends as "token".
 * An unknown number gets a new user with a zero coin account.
 *
 *   user.account.sendSmsCode    {mobile}        -> {mobile (masked), expireSeconds}
 *   user.account.loginByCode    {mobile, code}  -> {token, userId, userGuid, nickname, avatar, mobile, newUser}
 */
package stubs.backend;

import java.util.UUID;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SessionActions implements Actions.Module {
    public static final int WRONG_CODE = 1002;
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    @Override
    public void register(Actions actions) {
        actions.on("user.account.sendSmsCode", this::sendSmsCode)
                .on("user.account.loginByCode", this::loginByCode);
    }

    private JsonElement sendSmsCode(ActionRequest request) {
        String mobile = mobile(request);
        String code = request.state.issueSmsCode(mobile, System.currentTimeMillis());
        System.out.println("[backend] SMS to " + mobile + ": code " + code);
        JsonObject sent = new JsonObject();
        sent.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        sent.addProperty("expireSeconds", BackendState.SMS_CODE_TTL_MILLIS / 1000);
        return sent;
    }

    private JsonElement loginByCode(ActionRequest request) {
        String mobile = mobile(request);
        String code = request.requireString("code");
        if (!request.state.useSmsCode(mobile, code, System.currentTimeMillis())) {
            throw new ApiError(WRONG_CODE, "验证码错误或已过期");
        }
        JsonObject user = request.state.find("users", "mobile", mobile);
        boolean newUser = user == null;
        if (newUser) {
            user = new JsonObject();
            user.addProperty("mobile", mobile);
            user.addProperty("nickname", "喵友" + mobile.substring(7));
            user.addProperty("avatar", "");
            user.addProperty("guid", UUID.randomUUID().toString());
            request.state.insert("users", user);
            JsonObject coins = new JsonObject();
            coins.addProperty("userId", user.get("id").getAsString());
            coins.addProperty("general", 0);
            coins.addProperty("gift", 0);
            request.state.insert("coins", coins);
        }
        String userId = user.get("id").getAsString();
        JsonObject session = new JsonObject();
        session.addProperty("token", request.state.newSession(userId));
        session.addProperty("userId", userId);
        session.addProperty("userGuid", ActionRequest.text(user, "guid"));
        session.addProperty("nickname", ActionRequest.text(user, "nickname"));
        session.addProperty("avatar", user.has("avatar") && !user.get("avatar").isJsonNull() ? user.get("avatar").getAsString() : "");
        session.addProperty("mobile", mobile);
        session.addProperty("newUser", newUser);
        return session;
    }

    private static String mobile(ActionRequest request) {
        String mobile = request.requireString("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号格式不正确");
        }
        return mobile;
    }
}
