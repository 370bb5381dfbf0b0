/*
 * Part of the backend stand-in (see BackendServer): the app's start. An install asks for its
 * client id (a known one is kept, an unknown or missing one gets a new id), and the launcher
 * asks whether a newer version than its own is out (the newest of seed "appVersions").
 *
 *   app.client.initClientId  {clientId?, model, versionName}  -> "<client id>"
 *   app.version.check        {versionCode, versionName}       -> {hasUpdate, force, versionName, desc, url}
 */
package stubs.backend;

import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class StartActions implements Actions.Module {
    @Override
    public void register(Actions actions) {
        actions.on("app.client.initClientId", this::initClientId)
                .on("app.version.check", this::checkVersion);
    }

    private JsonElement initClientId(ActionRequest request) {
        String clientId = request.string("clientId");
        JsonObject client = clientId == null ? null : request.state.find("clients", "clientId", clientId);
        if (client == null) {
            client = new JsonObject();
            client.addProperty("clientId", UUID.randomUUID().toString().replace("-", ""));
            request.state.insert("clients", client);
        }
        client.addProperty("model", request.string("model"));
        client.addProperty("versionName", request.string("versionName"));
        return new JsonPrimitive(client.get("clientId").getAsString());
    }

    private JsonElement checkVersion(ActionRequest request) {
        int current = request.integer("versionCode", 0);
        JsonObject newest = null;
        for (JsonObject version : request.state.list("appVersions")) {
            if (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                newest = version;
            }
        }
        JsonObject answer = new JsonObject();
        boolean hasUpdate = newest != null && newest.get("versionCode").getAsInt() > current;
        answer.addProperty("hasUpdate", hasUpdate);
        if (hasUpdate) {
            answer.addProperty("force", newest.has("force") && newest.get("force").getAsBoolean());
            answer.addProperty("versionName", ActionRequest.text(newest, "versionName"));
            answer.addProperty("desc", ActionRequest.text(newest, "desc"));
            answer.addProperty("url", ActionRequest.text(newest, "url"));
        }
        return answer;
    }
}
