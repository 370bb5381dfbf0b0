/*
 * Part of the backend stand-in (see BackendServer): the H5 bridge, face verification and advert
 * module, with its static files.
 *
 *   h5.offline.getPackage     {appId, version}            -> {appId, version, files {path: text}}
 *   bio.auth.getAgreement     {transactionId}             -> {url, ver, authItems, status}
 *                              status 1: the user must agree to the current version; 2: agreed
 *                              before, the page only declares it
 *   bio.auth.submitAgreement  {transactionId, ver}        -> {status} (1: recorded; 0: not the
 *                              current version)
 *   bio.auth.callback         {transactionId, responseData.aliClientCompareData {audit, code}}
 *                              -> {authStatus 1} when the face check passed; FACE_NOT_PASSED otherwise
 *   advert.splash.load        {}                          -> {posInfo, evPosInfo, taxiPosInfo,
 *                              endPosInfo, evEndPosInfo, guideInfo}: the ads of each slot, media
 *                              urls on this server
 *
 * Static files (GET): the "files" collection, {path, contentType, text | base64}, e.g. the
 * offline H5 config /AppH5Deploy/mPaaSOffline.json and the advert media under /media/.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class H5Actions implements Actions.Module {
    public static final int FACE_NOT_PASSED = 3001;

    @Override
    public void register(Actions actions) {
        actions.on("h5.offline.getPackage", this::offlinePackage)
                .on("bio.auth.getAgreement", this::getAgreement)
                .on("bio.auth.submitAgreement", this::submitAgreement)
                .on("bio.auth.callback", this::authCallback)
                .on("advert.splash.load", this::splashAdverts);
    }

    /** Answers a GET of a file in the "files" collection; false when there is no such file. */
    static boolean serveFile(HttpExchange exchange, BackendState state) throws IOException {
        JsonObject file = state.find("files", "path", exchange.getRequestURI().getPath());
        if (file == null) {
            return false;
        }
        byte[] body = file.has("base64")
                ? Base64.getDecoder().decode(file.get("base64").getAsString())
                : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        BackendServer.send(exchange, file.get("contentType").getAsString(), body);
        exchange.close();
        return true;
    }

    private JsonElement offlinePackage(ActionRequest request) {
        String appId = request.requireString("appId");
        String version = request.requireString("version");
        for (JsonObject pkg : request.state.where("h5Packages", "appId", appId)) {
            if (version.equals(ActionRequest.text(pkg, "version"))) {
                return pkg.deepCopy();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "no package " + appId + " " + version);
    }

    private JsonObject transaction(ActionRequest request) {
        JsonObject transaction = request.state.find("faceTransactions", "transactionId", request.requireString("transactionId"));
        if (transaction == null) {
            throw new ApiError(ApiError.NOT_FOUND, "unknown transaction");
        }
        return transaction;
    }

    private JsonObject currentAgreement(ActionRequest request) {
        return request.state.list("faceAgreements").get(0);
    }

    private JsonElement getAgreement(ActionRequest request) {
        JsonObject transaction = transaction(request);
        JsonObject agreement = currentAgreement(request).deepCopy();
        boolean agreed = ActionRequest.text(agreement, "ver").equals(ActionRequest.text(transaction, "agreedVer"));
        agreement.addProperty("status", agreed ? 2 : 1);
        return agreement;
    }

    private JsonElement submitAgreement(ActionRequest request) {
        JsonObject transaction = transaction(request);
        String ver = request.requireString("ver");
        JsonObject result = new JsonObject();
        if (ver.equals(ActionRequest.text(currentAgreement(request), "ver"))) {
            transaction.addProperty("agreedVer", ver);
            result.addProperty("status", 1);
        } else {
            result.addProperty("status", 0);
        }
        return result;
    }

    private JsonElement authCallback(ActionRequest request) {
        JsonObject transaction = transaction(request);
        JsonObject compare = null;
        if (request.params.has("responseData") && request.params.getAsJsonObject("responseData").has("aliClientCompareData")) {
            compare = request.params.getAsJsonObject("responseData").getAsJsonObject("aliClientCompareData");
        }
        String audit = compare == null ? null : ActionRequest.text(compare, "audit");
        transaction.addProperty("audit", audit);
        if (!"1".equals(audit)) {
            throw new ApiError(FACE_NOT_PASSED, "人脸比对未通过");
        }
        JsonObject result = new JsonObject();
        result.addProperty("authStatus", 1);
        return result;
    }

    private JsonElement splashAdverts(ActionRequest request) {
        String base = System.getProperty(BackendServer.URL_PROPERTY, "");
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        JsonObject result = new JsonObject();
        String[][] slots = {{"posInfo", "splash"}, {"evPosInfo", "evSplash"}, {"taxiPosInfo", "taxiSplash"},
                {"endPosInfo", "end"}, {"evEndPosInfo", "evEnd"}, {"guideInfo", "guide"}};
        for (String[] slot : slots) {
            JsonArray ads = new JsonArray();
            for (JsonObject ad : request.state.where("adverts", "slot", slot[1])) {
                JsonObject copy = ad.deepCopy();
                for (String field : new String[]{"highQualityImgUrl", "videoUrl"}) {
                    String url = ActionRequest.text(copy, field);
                    if (url != null && url.startsWith("/")) {
                        copy.addProperty(field, base + url);
                    }
                }
                ads.add(copy);
            }
            result.add(slot[0], ads);
        }
        return result;
    }
}
