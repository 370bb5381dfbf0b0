/*
 * Part of the backend stand-in (see BackendServer): the action table. A module (one class per app
 * module, e.g. LiveFeedActions) registers "action name -> handler"; dispatch parses the posted
 * JSON, checks the login token of the actions that need one, runs the handler under the state's
 * lock and wraps its result in the reply shape {"code", "msg", "data"}.
 */
package stubs.backend;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Actions {
    public static final int SUCCESS = 0;

    /** Answers one action: returns the reply's data (null for none) or throws ApiError. */
    public interface Handler {
        JsonElement handle(ActionRequest request);
    }

    /** A group of actions, registered at server start. */
    public interface Module {
        void register(Actions actions);
    }

    private static final class Entry {
        final Handler handler;
        final boolean mustLogin;

        Entry(Handler handler, boolean mustLogin) {
            this.handler = handler;
            this.mustLogin = mustLogin;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /** An action open to anyone; the handler still sees the user when a valid token came. */
    public Actions on(String action, Handler handler) {
        return add(action, new Entry(handler, false));
    }

    /** An action that needs a valid session token; without one the reply is ApiError.TOKEN_INVALID. */
    public Actions onLoggedIn(String action, Handler handler) {
        return add(action, new Entry(handler, true));
    }

    private Actions add(String action, Entry entry) {
        if (entries.putIfAbsent(action, entry) != null) {
            throw new IllegalStateException("action registered twice: " + action);
        }
        return this;
    }

    JsonObject dispatch(String body, BackendState state) {
        JsonObject params;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) {
                return reply(ApiError.BAD_REQUEST, "request body is not a JSON object", null);
            }
            params = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(ApiError.BAD_REQUEST, "request body is not JSON", null);
        }
        String action = ActionRequest.text(params, "action");
        Entry entry = action == null ? null : entries.get(action);
        if (entry == null) {
            return reply(ApiError.NOT_FOUND, "unknown action: " + action, null);
        }
        synchronized (state) {
            String userId = state.userIdForToken(ActionRequest.text(params, "token"));
            if (entry.mustLogin && userId == null) {
                return reply(ApiError.TOKEN_INVALID, "请先登录", null);
            }
            try {
                return reply(SUCCESS, "success", entry.handler.handle(new ActionRequest(params, userId, state)));
            } catch (ApiError e) {
                return reply(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return reply(ApiError.SERVER_ERROR, action + " failed: " + e, null);
            }
        }
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply;
    }
}
