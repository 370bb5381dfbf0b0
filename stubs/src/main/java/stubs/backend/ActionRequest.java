/*
 * Part of the backend stand-in (see BackendServer): one posted action as a handler sees it: the
 * body's fields (the request model's properties), the logged-in user if a valid token came, the
 * state, and readers for typed parameters and paging.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ActionRequest {
    public final JsonObject params;
    public final BackendState state;
    private final String userId;

    ActionRequest(JsonObject params, String userId, BackendState state) {
        this.params = params;
        this.userId = userId;
        this.state = state;
    }

    /** The logged-in user's id, or null when no valid token came. */
    public String userId() {
        return userId;
    }

    /** The logged-in user's id; ApiError.TOKEN_INVALID when there is none. */
    public String requireUserId() {
        if (userId == null) {
            throw new ApiError(ApiError.TOKEN_INVALID, "请先登录");
        }
        return userId;
    }

    /** A string parameter, null when absent, null or empty. */
    public String string(String name) {
        return text(params, name);
    }

    /** A string parameter that must be present and not empty, else ApiError.BAD_REQUEST. */
    public String requireString(String name) {
        String value = string(name);
        if (value == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "missing parameter: " + name);
        }
        return value;
    }

    /** An integer parameter (a number or a numeric string); fallback when absent or null. */
    public int integer(String name, int fallback) {
        String value = string(name);
        if (value == null) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "not a number: " + name);
        }
    }

    /** The page asked for by the two parameters: pages count from 1, a missing size is defaultSize. */
    public Page page(String pageParam, String sizeParam, int defaultSize) {
        int size = integer(sizeParam, defaultSize);
        return new Page(Math.max(1, integer(pageParam, 1)), size > 0 ? size : defaultSize);
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        return text.isEmpty() ? null : text;
    }
}
