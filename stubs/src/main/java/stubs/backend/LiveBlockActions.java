/*
 * Part of the backend stand-in (see BackendServer): the live blocks' actions: a cat
 * house's detail and the user's info about it, chat, camera streams, feeding with coins, the
 * feed alerts' config, post details and shares, watch reports, crowd-funding orders; and the
 * socket stand-in's channel, which delivers what the server pushes to a device.
 *
 *   pet.user.app.home.getCatHouseDetail        {id} -> CatHouseDetail
 *   pet.user.app.home.getUserInfoAboutCatHouse {catHouseId} -> CatHouseLiteInfo (the user's)
 *   pet.user.app.chat.sendMessage              {catHouseId, type 2 text/4 enter/5 leave, message, imgPath, deviceId}
 *                                              -> pushes to every device in the house (code 6501)
 *   pet.user.app.home.getMessageList           {id, pageSize, msgId} -> {messageList older than msgId, isLastPage}
 *   pet.user.app.home.getStreamLink            {id, playindex} -> the house's camera stream at playindex
 *                                              (wrapping; the app plays stream 0 first and asks 1 next)
 *   pet.user.app.home.setLiveMute              {mute} -> the device's (or user's) mute flag
 *   pet.user.app.closeStockFoods               {catHouseId} -> the user's stock-food prompt closed
 *   pet.user.app.home.getConfigV2              -> the feed alerts' config ("feedConfig")
 *   pet.user.app.my.feedContent                (logged in) -> {content, leftFeedMoney}
 *   pet.user.app.granary.getTotalUserCoin      (logged in) -> the user's coins {general, gift}
 *   pet.user.app.home.feed                     (logged in) {id, feedQuantity} -> spends coins (4002 when too few)
 *   pet.user.app.home.feedResult               {recordId} -> the feeding's status
 *   pet.user.app.getUserFeedDetail             {userFeedId} -> PetUserFeedDetail
 *   pet.user.app.feed.share                    {userFeedId} -> the post's share count, counted up
 *   pet.user.app.reportWatched                 {businessId, blockType, deviceId} -> recorded
 *   pet.steam.applyOrderView                   {id} -> PetUserFundingDetail
 *   pet.steam.applyPayView                     (logged in) {applyOrderId} -> the support tiers
 *   pet.steam.createOrder                      (logged in) {applyOrderId, paymoneykey, ...} -> {tradeOrderId}
 *   pet.steam.toPayOrder                       (logged in) {tradeOrderId} -> the pay order for the cashier
 *   cksocket.poll                              {deviceId} -> [{code, body}] pushed since the last poll
 */
package stubs.backend;

import static stubs.backend.LiveFeedActions.textOr;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the live-block calls by reading and changing named collections of the shared
 * BackendState. A device's enter (type 4) and leave (type 5) messages keep its record in
 * presences. That record sets both the online count and which devices sendMessage and feed queue
 * pushes for in socketPushes, and a poll with that deviceId removes and returns them. Feeding
 * takes general coins at once and stores a finished feed, a coin record and a chat message. A
 * funding order adds to the collected sum only once a pay order for it, which toPayOrder opens
 * with status WAIT, reads PAID.
 */
public final class LiveBlockActions implements Actions.Module {
    static final String CHAT_MESSAGE_CODE = "6501";
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_ENTER = 4;
    private static final int TYPE_LEAVE = 5;
    private static final int NOT_ENOUGH_COINS = 4002;
    private static final int FEED_DONE = 4;
    /** The device id of a device that sent none. */
    private static final String NO_DEVICE = "-";

    @Override
    public void register(Actions actions) {
        actions.on("pet.user.app.home.getCatHouseDetail", this::catHouseDetail)
                .on("pet.user.app.home.getUserInfoAboutCatHouse", this::catHouseLiteInfo)
                .on("pet.user.app.chat.sendMessage", this::sendMessage)
                .on("pet.user.app.home.getMessageList", this::messageList)
                .on("pet.user.app.home.getStreamLink", this::streamLink)
                .on("pet.user.app.home.setLiveMute", this::setLiveMute)
                .on("pet.user.app.closeStockFoods", this::closeStockFoods)
                .on("pet.user.app.home.getConfigV2", request -> request.state.list("feedConfig").get(0).deepCopy())
                .onLoggedIn("pet.user.app.my.feedContent", this::feedContent)
                .onLoggedIn("pet.user.app.granary.getTotalUserCoin", this::totalUserCoin)
                .onLoggedIn("pet.user.app.home.feed", this::feed)
                .on("pet.user.app.home.feedResult", this::feedResult)
                .on("pet.user.app.getUserFeedDetail", this::userFeedDetail)
                .on("pet.user.app.feed.share", this::share)
                .on("pet.user.app.reportWatched", this::reportWatched)
                .on("pet.steam.applyOrderView", this::fundingDetail)
                .onLoggedIn("pet.steam.applyPayView", this::fundingPayView)
                .onLoggedIn("pet.steam.createOrder", this::fundingCreateOrder)
                .onLoggedIn("pet.steam.toPayOrder", this::fundingToPayOrder)
                .on("cksocket.poll", this::socketPoll);
    }

    private static JsonObject house(ActionRequest request, String id) {
        JsonObject house = request.state.find("catHouses", "id", id);
        if (house == null) {
            throw new ApiError(ApiError.NOT_FOUND, "猫屋不存在");
        }
        return house;
    }

    /** The devices watching the cat house now (entered and not left). */
    private static List<String> devicesIn(BackendState state, String catHouseId) {
        List<String> devices = new ArrayList<>();
        for (JsonObject presence : state.where("presences", "catHouseId", catHouseId)) {
            devices.add(textOr(presence, "deviceId", NO_DEVICE));
        }
        return devices;
    }

    private JsonElement catHouseDetail(ActionRequest request) {
        JsonObject house = house(request, request.requireString("id"));
        String id = ActionRequest.text(house, "id");
        JsonObject detail = new JsonObject();
        detail.addProperty("id", id);
        detail.addProperty("name", ActionRequest.text(house, "name"));
        detail.addProperty("describes", textOr(house, "describes", ""));
        detail.addProperty("address", textOr(house, "address", ""));
        detail.addProperty("longitude", textOr(house, "longitude", ""));
        detail.addProperty("latitude", textOr(house, "latitude", ""));
        detail.addProperty("coverImage", textOr(house, "coverImage", ""));
        detail.addProperty("bucketCapacity", house.has("bucketCapacity") ? house.get("bucketCapacity").getAsInt() : 0);
        detail.addProperty("stockFoodsFlag", house.has("stockFoodsFlag") ? house.get("stockFoodsFlag").getAsInt() : 0);
        int online = house.has("onlineNum") ? house.get("onlineNum").getAsInt() : 0;
        detail.addProperty("onlineUser", online + devicesIn(request.state, id).size());
        detail.addProperty("subscribeCount", request.state.where("subscriptions", "catHouseId", id).size());
        detail.addProperty("isSubscribe", subscribed(request, id));
        detail.addProperty("todayFeedCount", request.state.where("feeds", "catHouseId", id).size());
        detail.add("catList", house.has("catList") ? house.get("catList").deepCopy() : new JsonArray());
        return detail;
    }

    private static boolean subscribed(ActionRequest request, String catHouseId) {
        if (request.userId() == null) return false;
        for (JsonObject subscription : request.state.where("subscriptions", "userId", request.userId())) {
            if (catHouseId.equals(ActionRequest.text(subscription, "catHouseId"))) return true;
        }
        return false;
    }

    private JsonElement catHouseLiteInfo(ActionRequest request) {
        String id = ActionRequest.text(house(request, request.requireString("catHouseId")), "id");
        JsonObject lite = new JsonObject();
        lite.addProperty("isSubscribe", subscribed(request, id));
        lite.addProperty("isMuted", muted(request));
        String userId = request.userId();
        lite.addProperty("userSubsCount", userId == null ? 0 : request.state.where("subscriptions", "userId", userId).size());
        lite.addProperty("feedCatHouseNumber", userId == null ? 0 : request.state.where("feeds", "userId", userId).size());
        lite.addProperty("catCoin", userId == null ? 0 : coins(request.state, userId).get("general").getAsInt());
        boolean closed = false;
        if (userId != null) {
            for (JsonObject record : request.state.where("stockFoodClosed", "userId", userId)) {
                closed |= id.equals(ActionRequest.text(record, "catHouseId"));
            }
        }
        JsonObject house = request.state.find("catHouses", "id", id);
        int stock = house.has("stockFoodsFlag") ? house.get("stockFoodsFlag").getAsInt() : 0;
        lite.addProperty("stockFoodsFlag", closed ? 0 : stock);
        return lite;
    }

    private static JsonObject coins(BackendState state, String userId) {
        JsonObject coins = state.find("coins", "userId", userId);
        if (coins == null) {
            coins = new JsonObject();
            coins.addProperty("userId", userId);
            coins.addProperty("general", 0);
            coins.addProperty("gift", 0);
            state.insert("coins", coins);
        }
        return coins;
    }

    private JsonElement sendMessage(ActionRequest request) {
        BackendState state = request.state;
        String catHouseId = ActionRequest.text(house(request, request.requireString("catHouseId")), "id");
        String deviceId = textOr(request.params, "deviceId", NO_DEVICE);
        int type = request.integer("type", TYPE_TEXT);
        JsonObject push = new JsonObject();
        push.addProperty("catHouseId", catHouseId);
        push.addProperty("id", state.nextId("messages"));
        if (type == TYPE_ENTER || type == TYPE_LEAVE) {
            for (JsonObject presence : state.where("presences", "catHouseId", catHouseId)) {
                if (deviceId.equals(textOr(presence, "deviceId", NO_DEVICE))) state.remove("presences", presence);
            }
            if (type == TYPE_ENTER) {
                JsonObject presence = new JsonObject();
                presence.addProperty("catHouseId", catHouseId);
                presence.addProperty("deviceId", deviceId);
                state.insert("presences", presence);
            }
            JsonObject house = state.find("catHouses", "id", catHouseId);
            int online = house.has("onlineNum") ? house.get("onlineNum").getAsInt() : 0;
            push.addProperty("sockettype", type == TYPE_ENTER ? "onopen" : "outCatHouse");
            push.addProperty("onlineUser", online + devicesIn(state, catHouseId).size());
            pushToHouse(state, catHouseId, push, type == TYPE_LEAVE ? deviceId : null);
            return null;
        }
        String userId = request.userId();
        JsonObject message = new JsonObject();
        message.addProperty("id", ActionRequest.text(push, "id"));
        message.addProperty("catHouseId", catHouseId);
        message.addProperty("userId", userId == null ? "" : userId);
        message.addProperty("type", type);
        message.addProperty("message", textOr(request.params, "message", ""));
        message.addProperty("imgPath", textOr(request.params, "imgPath", ""));
        message.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        state.insert("messages", message);
        pushToHouse(state, catHouseId, chatItem(state, message), null);
        return null;
    }

    /** A stored message as BlockChatMessageItemData, with its sender's name, avatar and feeding count. */
    static JsonObject chatItem(BackendState state, JsonObject message) {
        JsonObject item = message.deepCopy();
        JsonObject user = state.find("users", "id", textOr(message, "userId", ""));
        item.addProperty("nickname", user == null ? "喵友" : ActionRequest.text(user, "nickname"));
        item.addProperty("avatar", user == null ? "" : textOr(user, "avatar", ""));
        // the sender's feeding count, shown as the message's food tag
        item.addProperty("feedCount", user == null ? 0 : state.where("feeds", "userId", ActionRequest.text(user, "id")).size());
        item.addProperty("sockettype", "message");
        return item;
    }

    /** Queues the chat push for every device in the house (but one that just left). */
    private static void pushToHouse(BackendState state, String catHouseId, JsonObject body, String except) {
        List<String> devices = devicesIn(state, catHouseId);
        if (except != null) devices.remove(except);
        for (String device : devices) {
            JsonObject push = new JsonObject();
            push.addProperty("deviceId", device);
            push.addProperty("code", CHAT_MESSAGE_CODE);
            push.addProperty("body", body.toString());
            state.insert("socketPushes", push);
        }
    }

    private JsonElement socketPoll(ActionRequest request) {
        JsonArray pushes = new JsonArray();
        for (JsonObject push : request.state.where("socketPushes", "deviceId", textOr(request.params, "deviceId", NO_DEVICE))) {
            request.state.remove("socketPushes", push);
            JsonObject out = new JsonObject();
            out.add("code", push.get("code"));
            out.add("body", push.get("body"));
            pushes.add(out);
        }
        return pushes;
    }

    private JsonElement messageList(ActionRequest request) {
        BackendState state = request.state;
        List<JsonObject> messages = state.where("messages", "catHouseId", request.requireString("id"));
        int end = messages.size();
        String before = request.string("msgId");
        if (before != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (before.equals(ActionRequest.text(messages.get(i), "id"))) end = i;
            }
        }
        int size = Math.max(1, request.integer("pageSize", 20));
        int start = Math.max(0, end - size);
        JsonArray list = new JsonArray();
        for (JsonObject message : messages.subList(start, end)) {
            list.add(chatItem(state, message));
        }
        JsonObject page = new JsonObject();
        page.add("messageList", list);
        page.addProperty("isLastPage", start == 0 ? 1 : 0);
        return page;
    }

    private JsonElement streamLink(ActionRequest request) {
        JsonObject house = house(request, request.requireString("id"));
        JsonArray streams = house.has("streams") ? house.getAsJsonArray("streams") : new JsonArray();
        if (streams.isEmpty()) {
            throw new ApiError(ApiError.NOT_FOUND, "猫屋没有摄像头");
        }
        int index = request.integer("playindex", 0);
        return streams.get(Math.floorMod(index, streams.size()));
    }

    private static boolean muted(ActionRequest request) {
        String owner = request.userId() != null ? request.userId() : textOr(request.params, "deviceId", "");
        JsonObject mute = request.state.find("liveMutes", "owner", owner);
        return mute != null && mute.get("mute").getAsBoolean();
    }

    private JsonElement setLiveMute(ActionRequest request) {
        String owner = request.userId() != null ? request.userId() : textOr(request.params, "deviceId", "");
        JsonObject mute = request.state.find("liveMutes", "owner", owner);
        if (mute == null) {
            mute = new JsonObject();
            mute.addProperty("owner", owner);
            request.state.insert("liveMutes", mute);
        }
        boolean value = "true".equals(request.string("mute"));
        mute.addProperty("mute", value);
        return new JsonPrimitive(value);
    }

    private JsonElement closeStockFoods(ActionRequest request) {
        String userId = request.userId() != null ? request.userId() : textOr(request.params, "userId", "");
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("catHouseId", ActionRequest.text(house(request, request.requireString("catHouseId")), "id"));
        request.state.insert("stockFoodClosed", record);
        return new JsonPrimitive("ok");
    }

    private JsonElement feedContent(ActionRequest request) {
        JsonObject content = new JsonObject();
        content.addProperty("content", ActionRequest.text(request.state.list("feedConfig").get(0), "feedContent"));
        content.addProperty("leftFeedMoney", coins(request.state, request.requireUserId()).get("general").getAsInt());
        return content;
    }

    private JsonElement totalUserCoin(ActionRequest request) {
        JsonObject coins = coins(request.state, request.requireUserId());
        JsonObject total = new JsonObject();
        total.add("general", coins.get("general"));
        total.add("gift", coins.get("gift"));
        return total;
    }

    private JsonElement feed(ActionRequest request) {
        BackendState state = request.state;
        String userId = request.requireUserId();
        String catHouseId = ActionRequest.text(house(request, request.requireString("id")), "id");
        int quantity = request.integer("feedQuantity", 0);
        if (quantity <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "投喂数量不对");
        }
        JsonObject coins = coins(state, userId);
        int general = coins.get("general").getAsInt();
        if (general < quantity) {
            throw new ApiError(NOT_ENOUGH_COINS, "猫币不足，请先充值");
        }
        coins.addProperty("general", general - quantity);
        String recordId = state.nextId("feeds");
        long now = System.currentTimeMillis();
        JsonObject feed = new JsonObject();
        feed.addProperty("recordId", recordId);
        feed.addProperty("userId", userId);
        feed.addProperty("catHouseId", catHouseId);
        feed.addProperty("quantity", quantity);
        feed.addProperty("time", now);
        feed.addProperty("status", FEED_DONE);
        state.insert("feeds", feed);
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("recordTypeDesc", "喂猫");
        record.addProperty("score", -quantity);
        record.addProperty("occurDate", now);
        state.insert("coinRecords", record);
        JsonObject message = new JsonObject();
        message.addProperty("id", state.nextId("messages"));
        message.addProperty("catHouseId", catHouseId);
        message.addProperty("userId", userId);
        message.addProperty("type", 1);
        message.addProperty("messageType", 1);
        message.addProperty("feedQuantity", quantity);
        message.addProperty("message", "投喂了" + quantity + "克猫粮");
        message.addProperty("createTime", String.valueOf(now));
        state.insert("messages", message);
        pushToHouse(state, catHouseId, chatItem(state, message), null);
        JsonObject result = new JsonObject();
        result.addProperty("status", FEED_DONE);
        result.addProperty("recordId", recordId);
        return result;
    }

    private JsonElement feedResult(ActionRequest request) {
        JsonObject feed = request.state.find("feeds", "recordId", request.requireString("recordId"));
        if (feed == null) {
            throw new ApiError(ApiError.NOT_FOUND, "投喂记录不存在");
        }
        JsonObject result = new JsonObject();
        result.add("status", feed.get("status"));
        result.add("recordId", feed.get("recordId"));
        result.addProperty("feedCatFullCountMessage", "");
        return result;
    }

    private JsonElement userFeedDetail(ActionRequest request) {
        JsonObject post = request.state.find("posts", "id", request.requireString("userFeedId"));
        if (post == null) {
            throw new ApiError(ApiError.NOT_FOUND, "动态不存在");
        }
        return LiveFeedActions.feedDetail(request, post, request.state.find("catHouses", "id", ActionRequest.text(post, "catHouseId")));
    }

    private JsonElement share(ActionRequest request) {
        JsonObject post = request.state.find("posts", "id", request.requireString("userFeedId"));
        if (post == null) {
            throw new ApiError(ApiError.NOT_FOUND, "动态不存在");
        }
        int count = (post.has("shareCount") ? post.get("shareCount").getAsInt() : 0) + 1;
        post.addProperty("shareCount", count);
        return new JsonPrimitive(count);
    }

    private JsonElement reportWatched(ActionRequest request) {
        JsonObject watch = new JsonObject();
        watch.addProperty("userId", request.userId() == null ? "" : request.userId());
        watch.addProperty("deviceId", textOr(request.params, "deviceId", ""));
        watch.addProperty("businessId", request.requireString("businessId"));
        watch.addProperty("blockType", request.integer("blockType", 0));
        watch.addProperty("time", System.currentTimeMillis());
        request.state.insert("watches", watch);
        return null;
    }

    private static JsonObject funding(ActionRequest request, String id) {
        JsonObject funding = request.state.find("fundings", "id", id);
        if (funding == null) {
            throw new ApiError(ApiError.NOT_FOUND, "申请不存在");
        }
        return funding;
    }

    private JsonElement fundingDetail(ActionRequest request) {
        BackendState state = request.state;
        JsonObject funding = funding(request, request.requireString("id"));
        String id = ActionRequest.text(funding, "id");
        JsonObject house = state.find("catHouses", "id", ActionRequest.text(funding, "catHouseId"));
        double target = funding.get("crowdFundingTargetNum").getAsDouble();
        double collected = collected(state, funding);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", id);
        detail.addProperty("name", ActionRequest.text(funding, "name"));
        detail.addProperty("supportText", textOr(funding, "supportText", ""));
        detail.addProperty("crowdFundingTargetNum", target);
        detail.addProperty("crowdFundingNum", collected);
        detail.addProperty("crowdPercentage", target <= 0 ? 100 : Math.min(100, collected * 100 / target));
        detail.addProperty("status", collected >= target ? 1 : 0);
        if (house != null) {
            detail.addProperty("address", textOr(house, "address", ""));
            detail.addProperty("latitude", Double.parseDouble(textOr(house, "latitude", "0")));
            detail.addProperty("longitude", Double.parseDouble(textOr(house, "longitude", "0")));
        }
        detail.add("tags", funding.has("tags") ? funding.get("tags").deepCopy() : new JsonArray());
        JsonObject applicant = state.find("users", "id", textOr(funding, "userId", ""));
        JsonObject applyUser = new JsonObject();
        applyUser.addProperty("userName", applicant == null ? "" : ActionRequest.text(applicant, "nickname"));
        applyUser.addProperty("avatar", applicant == null ? "" : textOr(applicant, "avatar", ""));
        detail.add("applyUserDetail", applyUser);
        JsonArray supporters = new JsonArray();
        JsonArray horse = new JsonArray();
        for (JsonObject order : paidOrders(state, id)) {
            JsonObject user = state.find("users", "id", ActionRequest.text(order, "userId"));
            JsonObject supporter = new JsonObject();
            supporter.addProperty("avatar", user == null ? "" : textOr(user, "avatar", ""));
            supporters.add(supporter);
            horse.add((user == null ? "喵友" : ActionRequest.text(user, "nickname")) + " 支持了" + ActionRequest.text(order, "paySkuName"));
        }
        detail.add("supportDetails", supporters);
        detail.add("horseText", horse);
        return detail;
    }

    /** The funding's orders the cashier has been paid for. */
    private static List<JsonObject> paidOrders(BackendState state, String fundingId) {
        List<JsonObject> paid = new ArrayList<>();
        for (JsonObject order : state.where("fundingOrders", "applyOrderId", fundingId)) {
            JsonObject payOrder = state.find("payOrders", "orderId", ActionRequest.text(order, "id"));
            if (payOrder != null && "PAID".equals(ActionRequest.text(payOrder, "status"))) paid.add(order);
        }
        return paid;
    }

    /** What the funding had collected before, plus its paid orders. */
    private static double collected(BackendState state, JsonObject funding) {
        double collected = funding.get("crowdFundingNum").getAsDouble();
        for (JsonObject order : paidOrders(state, ActionRequest.text(funding, "id"))) {
            collected += order.get("money").getAsDouble();
        }
        return collected;
    }

    private JsonElement fundingPayView(ActionRequest request) {
        String id = ActionRequest.text(funding(request, request.requireString("applyOrderId")), "id");
        JsonObject view = new JsonObject();
        view.addProperty("applyOrderId", id);
        JsonArray tiers = new JsonArray();
        for (JsonObject tier : request.state.list("fundingTiers")) {
            tiers.add(tier.deepCopy());
        }
        view.add("payViewItemList", tiers);
        return view;
    }

    private JsonElement fundingCreateOrder(ActionRequest request) {
        BackendState state = request.state;
        JsonObject funding = funding(request, request.requireString("applyOrderId"));
        if (collected(state, funding) >= funding.get("crowdFundingTargetNum").getAsDouble()) {
            throw new ApiError(ApiError.BAD_REQUEST, "来晚了，该猫屋申请已达成");
        }
        JsonObject tier = state.find("fundingTiers", "payKey", request.requireString("paymoneykey"));
        if (tier == null) {
            throw new ApiError(ApiError.NOT_FOUND, "支持金额不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", state.nextId("fundingOrders"));
        order.addProperty("userId", request.requireUserId());
        order.addProperty("applyOrderId", ActionRequest.text(funding, "id"));
        order.addProperty("paySkuName", ActionRequest.text(tier, "paySkuName"));
        order.add("money", tier.get("money"));
        order.add("coinQuantity", tier.get("coinQuantity"));
        state.insert("fundingOrders", order);
        JsonObject result = new JsonObject();
        result.add("tradeOrderId", order.get("id"));
        return result;
    }

    /** Opens the order's payment with the cashier: a pay order (payOrders) waiting to be paid. */
    private JsonElement fundingToPayOrder(ActionRequest request) {
        BackendState state = request.state;
        JsonObject order = state.find("fundingOrders", "id", request.requireString("tradeOrderId"));
        if (order == null || !request.requireUserId().equals(ActionRequest.text(order, "userId"))) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        String orderId = ActionRequest.text(order, "id");
        JsonObject payOrder = state.find("payOrders", "orderId", orderId);
        if (payOrder == null) {
            payOrder = new JsonObject();
            payOrder.addProperty("guid", "pf" + orderId);
            payOrder.addProperty("orderId", orderId);
            payOrder.addProperty("userId", ActionRequest.text(order, "userId"));
            payOrder.addProperty("businessType", "PET_FUNDING");
            payOrder.addProperty("amount", String.format(java.util.Locale.ROOT, "%.2f", order.get("money").getAsDouble()));
            payOrder.addProperty("status", "WAIT");
            state.insert("payOrders", payOrder);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("tradeOrderId", orderId);
        pay.add("payNo", payOrder.get("guid"));
        pay.add("payPrice", order.get("money"));
        pay.addProperty("businessType", 7);
        pay.addProperty("businessScene", 1);
        return pay;
    }
}
