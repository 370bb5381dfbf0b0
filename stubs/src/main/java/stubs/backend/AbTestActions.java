/*
 * Part of the backend stand-in (see BackendServer): the A/B experiment server. The experiments
 * are seed "abExperiments", each with weighted versions; a device-split experiment assigns by the
 * request's ssId, a user-split one by its userGuid (none without it). The assignment is a stable
 * hash of the experiment id and that key over the weights, so a key keeps its version.
 *
 *   get.ab.batch.result   {ssId, userGuid?}                 -> [experiment...] (those assignable)
 *   get.ab.single.result  {experimentId, ssId, userGuid?}   -> experiment, or null when unknown
 *   ab.split.feedback     {experimentId, failType, ...}     -> null (kept in "abFeedback")
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class AbTestActions implements Actions.Module {
    @Override
    public void register(Actions actions) {
        actions.on("get.ab.batch.result", this::batch)
                .on("get.ab.single.result", this::single)
                .on("ab.split.feedback", this::feedback);
    }

    private JsonElement batch(ActionRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject experiment : request.state.list("abExperiments")) {
            JsonObject assigned = assign(experiment, request);
            if (assigned != null) {
                out.add(assigned);
            }
        }
        return out;
    }

    private JsonElement single(ActionRequest request) {
        JsonObject experiment = request.state.find("abExperiments", "experimentId", request.requireString("experimentId"));
        JsonObject assigned = experiment == null ? null : assign(experiment, request);
        return assigned == null ? JsonNull.INSTANCE : assigned;
    }

    private JsonElement feedback(ActionRequest request) {
        JsonObject record = new JsonObject();
        record.addProperty("experimentId", request.string("experimentId"));
        record.addProperty("failType", request.string("failType"));
        record.addProperty("ssId", request.string("ssId"));
        record.addProperty("timestamp", request.string("timestamp"));
        request.state.insert("abFeedback", record);
        return JsonNull.INSTANCE;
    }

    private static JsonObject assign(JsonObject experiment, ActionRequest request) {
        String splitKeyType = ActionRequest.text(experiment, "splitKeyType");
        String key = "user".equals(splitKeyType) ? request.string("userGuid") : request.string("ssId");
        if (key == null) {
            return null;
        }
        JsonArray versions = experiment.getAsJsonArray("versions");
        int total = 0;
        for (JsonElement v : versions) {
            total += v.getAsJsonObject().get("weight").getAsInt();
        }
        if (total <= 0) {
            return null;
        }
        int bucket = Math.floorMod((ActionRequest.text(experiment, "experimentId") + ":" + key).hashCode(), total);
        JsonObject version = null;
        for (JsonElement v : versions) {
            bucket -= v.getAsJsonObject().get("weight").getAsInt();
            if (bucket < 0) {
                version = v.getAsJsonObject();
                break;
            }
        }
        JsonObject out = new JsonObject();
        for (String field : new String[]{"experimentId", "experimentName", "splitKeyType", "configVersion", "endAppVersion"}) {
            out.addProperty(field, ActionRequest.text(experiment, field));
        }
        out.add("timeToLive", experiment.get("timeToLive"));
        out.add("timeout", experiment.get("timeout"));
        out.addProperty("versionId", ActionRequest.text(version, "versionId"));
        out.addProperty("versionName", ActionRequest.text(version, "versionName"));
        out.add("versionArgs", version.get("versionArgs"));
        out.addProperty("resultType", "server");
        return out;
    }
}
