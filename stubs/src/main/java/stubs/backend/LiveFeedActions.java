/*
 * Part of the backend stand-in (see BackendServer): the live feed (home tab) actions, as an
 * example module. Requests are the models of com.hello.pet.livefeed.repo.request; the replies
 * are read as com.hello.pet.livefeed.dataservice.model.BlockRoomData.
 *
 * A feed item ("room") is made from a record of "blocks": {type, businessId, blockCode}, where
 * type 1 is a live cat house (businessId a "catHouses" id), 2 a picture post and 3 a video post
 * ("posts" id), 4 a crowd-funding application ("fundings" id), 5 an advert ("adverts" contentId:
 * its picture and the link a tap opens). Subscriptions, likes
 * ("postPrefers") and comments are records of their own, so counts and flags follow the state.
 *
 *   pet.user.app.getLiveRoomPreloadList    {curPage, size, blockType, catHouseId, businessId} -> [room]
 *   pet.user.app.getSubscribePreloadList   (logged in) {curPage, size} -> [room of a subscribed cat house]
 *   pet.user.app.home.subscribeCatHouse    (logged in) {cathouseid} -> 1 subscribed now, 0 unsubscribed
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class LiveFeedActions implements Actions.Module {
    static final int TYPE_CAT_HOUSE = 1;
    static final int TYPE_PICTURE = 2;
    static final int TYPE_VIDEO = 3;
    static final int TYPE_FUNDING = 4;
    static final int TYPE_ADVERT = 5;
    private static final int PAGE_SIZE = 5;
    private static final int ROOM_MESSAGES = 3;
    private static final int ROOM_AVATARS = 3;

    @Override
    public void register(Actions actions) {
        actions.on("pet.user.app.getLiveRoomPreloadList", this::liveRoomPreloadList)
                .onLoggedIn("pet.user.app.getSubscribePreloadList", this::subscribePreloadList)
                .onLoggedIn("pet.user.app.home.subscribeCatHouse", this::subscribeCatHouse);
    }

    /** The feed, paged. A cat house asked for by id comes first; blockType > 0 keeps that type only. */
    private JsonElement liveRoomPreloadList(ActionRequest request) {
        BackendState state = request.state;
        List<JsonObject> blocks = new ArrayList<>();
        String catHouseId = request.string("catHouseId");
        String businessId = request.string("businessId");
        if (catHouseId != null && state.find("catHouses", "id", catHouseId) != null) {
            JsonObject block = blockOf(state, TYPE_CAT_HOUSE, catHouseId);
            blocks.add(block != null ? block : newBlock(TYPE_CAT_HOUSE, catHouseId));
        }
        for (JsonObject block : state.list("blocks")) {
            if (blocks.stream().noneMatch(pinned -> pinned == block) && target(state, block) != null) {
                if (businessId != null && businessId.equals(ActionRequest.text(block, "businessId"))) {
                    blocks.add(0, block);
                } else {
                    blocks.add(block);
                }
            }
        }
        int blockType = request.integer("blockType", 0);
        if (blockType > 0) {
            blocks.removeIf(block -> number(block, "type") != blockType);
        }
        JsonArray rooms = new JsonArray();
        for (JsonObject block : request.page("curPage", "size", PAGE_SIZE).slice(blocks)) {
            rooms.add(room(request, block));
        }
        return rooms;
    }

    /** The user's subscribed cat houses, latest subscription first, paged. */
    private JsonElement subscribePreloadList(ActionRequest request) {
        BackendState state = request.state;
        List<JsonObject> houses = new ArrayList<>();
        for (JsonObject subscription : latestFirst(state.where("subscriptions", "userId", request.requireUserId()))) {
            JsonObject house = state.find("catHouses", "id", ActionRequest.text(subscription, "catHouseId"));
            if (house != null) {
                houses.add(house);
            }
        }
        JsonArray rooms = new JsonArray();
        for (JsonObject house : request.page("curPage", "size", PAGE_SIZE).slice(houses)) {
            String id = ActionRequest.text(house, "id");
            JsonObject block = blockOf(state, TYPE_CAT_HOUSE, id);
            rooms.add(room(request, block != null ? block : newBlock(TYPE_CAT_HOUSE, id)));
        }
        return rooms;
    }

    /** Subscribes the user to the cat house, or unsubscribes if subscribed. */
    private JsonElement subscribeCatHouse(ActionRequest request) {
        BackendState state = request.state;
        String userId = request.requireUserId();
        String catHouseId = request.requireString("cathouseid");
        if (state.find("catHouses", "id", catHouseId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "猫屋不存在");
        }
        for (JsonObject subscription : state.where("subscriptions", "userId", userId)) {
            if (catHouseId.equals(ActionRequest.text(subscription, "catHouseId"))) {
                state.remove("subscriptions", subscription);
                return new JsonPrimitive(0);
            }
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("userId", userId);
        subscription.addProperty("catHouseId", catHouseId);
        subscription.addProperty("time", System.currentTimeMillis());
        state.insert("subscriptions", subscription);
        return new JsonPrimitive(1);
    }

    /** A feed item in the fields of BlockRoomData. */
    private JsonObject room(ActionRequest request, JsonObject block) {
        BackendState state = request.state;
        int type = number(block, "type");
        JsonObject target = target(state, block);
        JsonObject room = new JsonObject();
        room.addProperty("type", type);
        room.addProperty("businessId", ActionRequest.text(block, "businessId"));
        room.addProperty("blockCode", textOr(block, "blockCode", ""));
        room.addProperty("advertType", "");
        JsonObject house = type == TYPE_CAT_HOUSE ? target
                : state.find("catHouses", "id", ActionRequest.text(target, "catHouseId"));
        if (house != null) {
            addCatHouse(request, room, house);
        }
        if (type == TYPE_CAT_HOUSE) {
            JsonArray streams = house.has("streams") ? house.getAsJsonArray("streams") : new JsonArray();
            room.addProperty("streamLink", streams.isEmpty() ? "" : streams.get(0).getAsString());
            room.addProperty("streamType", house.has("streamType") ? number(house, "streamType") : 0);
            room.add("messageList", lastMessages(state, ActionRequest.text(house, "id")));
        } else if (type == TYPE_PICTURE || type == TYPE_VIDEO) {
            room.add("feedDetail", feedDetail(request, target, house));
            room.add("feedDynamicData", feedDynamics(request, target));
        } else if (type == TYPE_ADVERT) {
            JsonObject advert = new JsonObject();
            advert.addProperty("advertType", number(target, "mediaType"));
            advert.addProperty("url", ActionRequest.text(target, "highQualityImgUrl"));
            advert.addProperty("jumpLink", ActionRequest.text(target, "jumpLink"));
            room.add("advert", advert);
        }
        return room;
    }

    private void addCatHouse(ActionRequest request, JsonObject room, JsonObject house) {
        String id = ActionRequest.text(house, "id");
        List<JsonObject> subscriptions = latestFirst(request.state.where("subscriptions", "catHouseId", id));
        boolean subscribed = false;
        JsonArray avatars = new JsonArray();
        for (JsonObject subscription : subscriptions) {
            String userId = ActionRequest.text(subscription, "userId");
            subscribed |= userId.equals(request.userId());
            JsonObject user = request.state.find("users", "id", userId);
            String avatar = user == null ? null : ActionRequest.text(user, "avatar");
            if (avatar != null && avatars.size() < ROOM_AVATARS) {
                avatars.add(avatar);
            }
        }
        room.addProperty("catHouseId", id);
        room.addProperty("catHouseName", ActionRequest.text(house, "name"));
        room.addProperty("onlineNum", house.has("onlineNum") ? number(house, "onlineNum") : 0);
        room.addProperty("subscribeNum", subscriptions.size());
        room.addProperty("subscribeFlag", subscribed);
        room.add("avatarList", avatars);
    }

    /** The cat house's latest chat messages, oldest first, as BlockChatMessageItemData. */
    private static JsonArray lastMessages(BackendState state, String catHouseId) {
        List<JsonObject> messages = state.where("messages", "catHouseId", catHouseId);
        JsonArray items = new JsonArray();
        for (JsonObject message : messages.subList(Math.max(0, messages.size() - ROOM_MESSAGES), messages.size())) {
            items.add(LiveBlockActions.chatItem(state, message));
        }
        return items;
    }

    /** A post in the fields of PetUserFeedDetail. */
    static JsonObject feedDetail(ActionRequest request, JsonObject post, JsonObject house) {
        BackendState state = request.state;
        String authorId = ActionRequest.text(post, "userId");
        JsonObject author = state.find("users", "id", authorId);
        JsonObject detail = feedDynamics(request, post);
        detail.addProperty("id", ActionRequest.text(post, "id"));
        detail.addProperty("content", textOr(post, "content", ""));
        detail.addProperty("contentType", post.has("contentType") ? number(post, "contentType") : 0);
        detail.addProperty("sendUserId", authorId);
        detail.addProperty("nickname", author == null ? "" : ActionRequest.text(author, "nickname"));
        detail.addProperty("avatar", author == null ? "" : textOr(author, "avatar", ""));
        detail.addProperty("isSelf", authorId.equals(request.userId()) ? 1 : 0);
        detail.add("tags", post.has("tags") ? post.get("tags").deepCopy() : new JsonArray());
        detail.add("picture", urls(post, "pictures"));
        detail.add("videos", urls(post, "videos"));
        detail.addProperty("shareCount", post.has("shareCount") ? number(post, "shareCount") : 0);
        if (house != null) {
            detail.addProperty("catHouseId", ActionRequest.text(house, "id"));
            detail.addProperty("catHouseName", ActionRequest.text(house, "name"));
        }
        if (post.has("createTime")) {
            detail.addProperty("createTime", post.get("createTime").getAsLong());
        }
        return detail;
    }

    /** A post's counts and the user's like, in the fields of UserFeedDynamicData. */
    private static JsonObject feedDynamics(ActionRequest request, JsonObject post) {
        String postId = ActionRequest.text(post, "id");
        boolean liked = false;
        List<JsonObject> prefers = request.state.where("postPrefers", "postId", postId);
        for (JsonObject prefer : prefers) {
            liked |= ActionRequest.text(prefer, "userId").equals(request.userId());
        }
        JsonObject dynamics = new JsonObject();
        dynamics.addProperty("preferCount", prefers.size());
        dynamics.addProperty("commentCount", request.state.where("comments", "postId", postId).size());
        dynamics.addProperty("isPrefer", liked ? 1 : 0);
        return dynamics;
    }

    private static JsonArray urls(JsonObject post, String field) {
        JsonArray entities = new JsonArray();
        if (post.has(field)) {
            for (JsonElement url : post.getAsJsonArray(field)) {
                JsonObject entity = new JsonObject();
                entity.addProperty("url", url.getAsString());
                entities.add(entity);
            }
        }
        return entities;
    }

    /** The record a block shows, or null when it is gone. */
    private static JsonObject target(BackendState state, JsonObject block) {
        String id = ActionRequest.text(block, "businessId");
        switch (number(block, "type")) {
            case TYPE_CAT_HOUSE:
                return state.find("catHouses", "id", id);
            case TYPE_PICTURE:
            case TYPE_VIDEO:
                return state.find("posts", "id", id);
            case TYPE_FUNDING:
                return state.find("fundings", "id", id);
            case TYPE_ADVERT:
                return state.find("adverts", "contentId", id);
            default:
                return null;
        }
    }

    private static JsonObject blockOf(BackendState state, int type, String businessId) {
        for (JsonObject block : state.where("blocks", "businessId", businessId)) {
            if (number(block, "type") == type) {
                return block;
            }
        }
        return null;
    }

    private static JsonObject newBlock(int type, String businessId) {
        JsonObject block = new JsonObject();
        block.addProperty("type", type);
        block.addProperty("businessId", businessId);
        return block;
    }

    private static List<JsonObject> latestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong((JsonObject r) -> r.has("time") ? r.get("time").getAsLong() : 0).reversed());
        return sorted;
    }

    private static int number(JsonObject record, String field) {
        return record.get(field).getAsInt();
    }

    static String textOr(JsonObject record, String field, String fallback) {
        String text = ActionRequest.text(record, field);
        return text == null ? fallback : text;
    }
}
