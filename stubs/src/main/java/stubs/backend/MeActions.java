/*
 * Part of the backend stand-in (see BackendServer): the Me tab, the profile, the cat-house list
 * and the home cards (friend rank, live banner). Requests are the models of
 * com.pet.virtual.main.model.api and com.pet.business.repo / house.model; the replies are read as
 * UserRegisterResult, AdoptProgressResult, CatHouseListResult, FriendLeadBoardResponse and
 * HomeLiveModuleEntityWrap.
 *
 *   pet.user.app.my.getUserInfo            (logged in) -> {id, nickname, avatar, totalCoin, invitedUserCount,
 *                                                          achivementCycle, feedCatFullCount, createTime}
 *   pet.user.app.my.adoptProgress          (logged in) {adoptStatus} -> {currentAdopt, completeList}
 *   pet.user.app.my.updateProfile          (logged in) {avatar, nickname} -> null
 *   pet.user.app.home.getCatHouseList      {curPage, latitude, longitude} -> {records, page}, 10 a page,
 *                                          nearest first with "distance" when a position came
 *   pet.user.app.home.friendLeaderBoard    (logged in) {type 1 week / 2 all, curPage, pageSize}
 *                                          -> {records: the user and friends by feeds, most first, page}
 *   pet.user.app.home.getLiveBanner        -> {title, houseList: the cat houses with a stream}
 *
 * Collections: "users", "coins", "catHouses", "subscriptions" (shared), and this module's own
 * "profiles" {userId, createTime}, "invites" {userId, invitedUserId}, "friends" {userId, friendId},
 * "adoptions" {userId, petName, adoptStatus 1 current / 2 done, stage quantities} and
 * "feeds" {userId, catHouseId, quantity, time}.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class MeActions implements Actions.Module {
    static final long WEEK_MILLIS = 7L * 24 * 3600 * 1000;
    static final int WEEK_SORT = 1;
    private static final int HOUSE_PAGE_SIZE = 10;

    @Override
    public void register(Actions actions) {
        actions.onLoggedIn("pet.user.app.my.getUserInfo", this::userInfo)
                .onLoggedIn("pet.user.app.my.adoptProgress", this::adoptProgress)
                .onLoggedIn("pet.user.app.my.updateProfile", this::updateProfile)
                .on("pet.user.app.home.getCatHouseList", this::catHouseList)
                .onLoggedIn("pet.user.app.home.friendLeaderBoard", this::friendLeaderBoard)
                .on("pet.user.app.home.getLiveBanner", this::liveBanner);
    }

    private JsonElement userInfo(ActionRequest request) {
        String userId = request.requireUserId();
        BackendState state = request.state;
        JsonObject user = state.find("users", "id", userId);
        if (user == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such user: " + userId);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", userId);
        info.addProperty("nickname", ActionRequest.text(user, "nickname"));
        info.addProperty("avatar", ActionRequest.text(user, "avatar"));
        JsonObject coins = state.find("coins", "userId", userId);
        long total = coins == null ? 0 : number(coins, "general") + number(coins, "gift");
        info.addProperty("totalCoin", String.valueOf(total));
        info.addProperty("invitedUserCount", String.valueOf(state.where("invites", "userId", userId).size()));
        int done = 0;
        for (JsonObject adoption : state.where("adoptions", "userId", userId)) {
            if (number(adoption, "adoptStatus") == 2) done++;
        }
        info.addProperty("achivementCycle", done);
        info.addProperty("feedCatFullCount", state.where("feeds", "userId", userId).size());
        JsonObject profile = state.find("profiles", "userId", userId);
        info.addProperty("createTime", profile == null ? null : ActionRequest.text(profile, "createTime"));
        return info;
    }

    private JsonElement adoptProgress(ActionRequest request) {
        String userId = request.requireUserId();
        JsonObject result = new JsonObject();
        JsonArray completeList = new JsonArray();
        for (JsonObject adoption : request.state.where("adoptions", "userId", userId)) {
            if (number(adoption, "adoptStatus") == request.integer("adoptStatus", 1) && !result.has("currentAdopt")) {
                result.add("currentAdopt", adoption);
            } else if (number(adoption, "adoptStatus") == 2) {
                completeList.add(adoption);
            }
        }
        result.add("completeList", completeList);
        return result;
    }

    private JsonElement updateProfile(ActionRequest request) {
        JsonObject user = request.state.find("users", "id", request.requireUserId());
        String nickname = request.string("nickname");
        if (nickname != null && nickname.trim().isEmpty()) {
            nickname = null;
        }
        if (nickname == null && request.string("avatar") == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "昵称不能为空");
        }
        if (nickname != null) {
            user.addProperty("nickname", nickname.trim());
        }
        if (request.string("avatar") != null) {
            user.addProperty("avatar", request.string("avatar"));
        }
        return null;
    }

    private JsonElement catHouseList(ActionRequest request) {
        BackendState state = request.state;
        String userId = request.userId();
        Double latitude = decimal(request.string("latitude"));
        Double longitude = decimal(request.string("longitude"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject house : state.list("catHouses")) {
            JsonObject item = new JsonObject();
            String id = ActionRequest.text(house, "id");
            item.addProperty("id", id);
            item.addProperty("name", ActionRequest.text(house, "name"));
            item.addProperty("address", ActionRequest.text(house, "address"));
            item.addProperty("createTime", ActionRequest.text(house, "createTime"));
            boolean subscribed = false;
            if (userId != null) {
                for (JsonObject subscription : state.where("subscriptions", "userId", userId)) {
                    subscribed |= id.equals(ActionRequest.text(subscription, "catHouseId"));
                }
            }
            item.addProperty("subscribeFlag", subscribed);
            Double houseLat = decimal(ActionRequest.text(house, "latitude"));
            Double houseLng = decimal(ActionRequest.text(house, "longitude"));
            if (latitude != null && longitude != null && houseLat != null && houseLng != null) {
                double meters = distanceMeters(latitude, longitude, houseLat, houseLng);
                item.addProperty("meters", meters);
                item.addProperty("distance", meters < 1000 ? Math.round(meters) + "m"
                        : String.format(Locale.ROOT, "%.1fkm", meters / 1000));
            }
            items.add(item);
        }
        if (latitude != null && longitude != null) {
            items.sort(Comparator.comparingDouble(item -> item.has("meters") ? item.get("meters").getAsDouble() : Double.MAX_VALUE));
        }
        items.forEach(item -> item.remove("meters"));
        return request.page("curPage", "pageSize", HOUSE_PAGE_SIZE).records(items);
    }

    private JsonElement friendLeaderBoard(ActionRequest request) {
        BackendState state = request.state;
        String userId = request.requireUserId();
        long since = request.integer("type", WEEK_SORT) == WEEK_SORT ? System.currentTimeMillis() - WEEK_MILLIS : 0;
        List<String> members = new ArrayList<>();
        members.add(userId);
        for (JsonObject friend : state.where("friends", "userId", userId)) {
            members.add(ActionRequest.text(friend, "friendId"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String member : members) {
            JsonObject user = state.find("users", "id", member);
            if (user == null) continue;
            int count = 0;
            for (JsonObject feed : state.where("feeds", "userId", member)) {
                if (number(feed, "time") >= since) count++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", member);
            row.addProperty("nickname", ActionRequest.text(user, "nickname"));
            row.addProperty("avatar", ActionRequest.text(user, "avatar"));
            row.addProperty("feedCatCount", count);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> number(row, "feedCatCount")).reversed());
        return request.page("curPage", "pageSize", 10).records(rows);
    }

    private JsonElement liveBanner(ActionRequest request) {
        JsonArray houses = new JsonArray();
        for (JsonObject house : request.state.list("catHouses")) {
            JsonElement streams = house.get("streams");
            if (streams == null || !streams.isJsonArray() || streams.getAsJsonArray().isEmpty()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("cathouseId", ActionRequest.text(house, "id"));
            item.addProperty("name", ActionRequest.text(house, "name"));
            item.addProperty("coverUrl", ActionRequest.text(house, "coverImage"));
            item.addProperty("streamUrl", streams.getAsJsonArray().get(0).getAsString());
            houses.add(item);
        }
        JsonObject banner = new JsonObject();
        banner.addProperty("title", houses.size() + "个猫屋正在直播");
        banner.add("houseList", houses);
        return banner;
    }

    static long number(JsonObject record, String field) {
        String text = ActionRequest.text(record, field);
        return text == null ? 0 : (long) Double.parseDouble(text);
    }

    private static Double decimal(String text) {
        try {
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "not a number: " + text);
        }
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
