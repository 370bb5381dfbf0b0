/*
 * Part of the backend stand-in (see BackendServer): the pet circle (com.pet.circle) actions and
 * the upload store. Posts, likes ("postPrefers") and comments are the records LiveFeedActions
 * reads too; a comment has commentType 3, a reply 5 (with replyUserId, replyCommentId and
 * originCommentId, its top comment). Replies are read as com.pet.circle.main.entity.*.
 *
 *   pet.user.app.feed.getFeedList              {curPage, pageSize} -> {page, records: [feed record]}, newest first
 *   pet.user.app.feed.add                      (logged in) {content, contentType, pictures, videos, catHouseId} -> {id}
 *   pet.user.app.feed.delete                   (logged in, own post) {id} -> null
 *   pet.user.app.feed.prefer / cancelPrefer    (logged in) {userFeedId} -> [liker]
 *   pet.user.app.feed.comment.add              (logged in) {commentType, userFeedId, content, replyUserId, replyCommentId, originCommentId} -> [comment]
 *   pet.user.app.feed.comment.cancel           (logged in, own comment) {id} -> null; a comment goes with its replies
 *   pet.user.app.feed.comment.page             {userFeedId, curPage, pageSize} -> {page, records: [comment with first reply]}
 *   pet.user.app.feed.comment.replyPage        {originalCommentId, curPage, pageSize} -> {page, records: [reply]}
 *   pet.user.app.feed.getUnReadNum             (logged in) -> {unReadNum}: likes and comments of others on the user's posts
 *   pet.user.app.feed.getSubscribeCatHouses    (logged in) {curPage, pageSize} -> {page, records: [cat house]}
 *   feed.upload.oss.config                     (logged in) -> {endPoint, bucketName, accessKeyId, accessKeySecret, securityToken}
 *
 * The upload store answers the OSS SDK's PutObject on this server (path /BUCKET/object key): it
 * keeps the bytes when the request carries a security token this server gave out.
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public final class CircleActions implements Actions.Module {
    public static final String BUCKET = "hellopet-moments";
    static final int COMMENT = 3;
    static final int REPLY = 5;
    private static final int HOME_COMMENTS = 3;
    private static final int LIKERS = 10;

    private static final Set<String> SECURITY_TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    @Override
    public void register(Actions actions) {
        actions.on("pet.user.app.feed.getFeedList", this::feedList)
                .onLoggedIn("pet.user.app.feed.add", this::addFeed)
                .onLoggedIn("pet.user.app.feed.delete", this::deleteFeed)
                .onLoggedIn("pet.user.app.feed.prefer", request -> prefer(request, true))
                .onLoggedIn("pet.user.app.feed.cancelPrefer", request -> prefer(request, false))
                .onLoggedIn("pet.user.app.feed.comment.add", this::addComment)
                .onLoggedIn("pet.user.app.feed.comment.cancel", this::cancelComment)
                .on("pet.user.app.feed.comment.page", this::commentPage)
                .on("pet.user.app.feed.comment.replyPage", this::replyPage)
                .onLoggedIn("pet.user.app.feed.getUnReadNum", this::unReadNum)
                .onLoggedIn("pet.user.app.feed.getSubscribeCatHouses", this::subscribedHouses)
                .onLoggedIn("feed.upload.oss.config", this::uploadConfig);
    }

    /** The bytes stored under an object key, or null. */
    public static byte[] storedObject(String objectKey) {
        return OBJECTS.get(objectKey);
    }

    private JsonElement feedList(ActionRequest request) {
        List<JsonElement> records = new ArrayList<>();
        for (JsonObject post : newestFirst(request.state.list("posts"))) {
            records.add(feedRecord(request, post));
        }
        return request.page("curPage", "pageSize", 10).records(records);
    }

    private JsonElement addFeed(ActionRequest request) {
        String content = request.string("content");
        JsonArray pictures = new JsonArray();
        if (request.params.has("pictures") && request.params.get("pictures").isJsonArray()) {
            for (JsonElement picture : request.params.getAsJsonArray("pictures")) {
                pictures.add(picture.getAsJsonObject().get("url").getAsString());
            }
        }
        JsonObject video = request.params.has("videos") && request.params.get("videos").isJsonObject()
                ? request.params.getAsJsonObject("videos") : null;
        if (content == null && pictures.isEmpty() && video == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "内容不能为空");
        }
        String catHouseId = request.string("catHouseId");
        if (catHouseId != null && request.state.find("catHouses", "id", catHouseId) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "猫屋不存在");
        }
        JsonObject post = new JsonObject();
        post.addProperty("userId", request.requireUserId());
        if (catHouseId != null) {
            post.addProperty("catHouseId", catHouseId);
        }
        post.addProperty("contentType", request.integer("contentType", 1));
        post.addProperty("content", content == null ? "" : content);
        if (video != null) {
            JsonArray videos = new JsonArray();
            videos.add(ActionRequest.text(video, "url"));
            post.add("videos", videos);
            post.addProperty("videoCover", ActionRequest.text(video, "coverUrl"));
            post.addProperty("videoOrientation", ActionRequest.text(video, "orientation"));
        } else {
            post.add("pictures", pictures);
        }
        post.add("tags", new JsonArray());
        post.addProperty("shareCount", 0);
        post.addProperty("createTime", System.currentTimeMillis());
        request.state.insert("posts", post);
        JsonObject created = new JsonObject();
        created.addProperty("id", ActionRequest.text(post, "id"));
        return created;
    }

    private JsonElement deleteFeed(ActionRequest request) {
        JsonObject post = ownPost(request, request.requireString("id"));
        String postId = ActionRequest.text(post, "id");
        request.state.remove("posts", post);
        for (String collection : new String[]{"postPrefers", "comments"}) {
            for (JsonObject record : request.state.where(collection, "postId", postId)) {
                request.state.remove(collection, record);
            }
        }
        return null;
    }

    private JsonElement prefer(ActionRequest request, boolean like) {
        String userId = request.requireUserId();
        String postId = post(request, request.requireString("userFeedId")).get("id").getAsString();
        JsonObject mine = null;
        for (JsonObject prefer : request.state.where("postPrefers", "postId", postId)) {
            if (userId.equals(ActionRequest.text(prefer, "userId"))) {
                mine = prefer;
            }
        }
        if (like && mine == null) {
            JsonObject prefer = new JsonObject();
            prefer.addProperty("postId", postId);
            prefer.addProperty("userId", userId);
            prefer.addProperty("createTime", System.currentTimeMillis());
            request.state.insert("postPrefers", prefer);
        } else if (!like && mine != null) {
            request.state.remove("postPrefers", mine);
        }
        return likers(request.state, postId, Integer.MAX_VALUE);
    }

    private JsonElement addComment(ActionRequest request) {
        String userId = request.requireUserId();
        JsonObject post = post(request, request.requireString("userFeedId"));
        String content = request.requireString("content");
        int type = request.integer("commentType", COMMENT);
        JsonObject comment = new JsonObject();
        comment.addProperty("postId", ActionRequest.text(post, "id"));
        comment.addProperty("userId", userId);
        comment.addProperty("commentType", type);
        comment.addProperty("content", content);
        if (type == REPLY) {
            JsonObject replied = request.state.find("comments", "id", request.requireString("replyCommentId"));
            if (replied == null) {
                throw new ApiError(ApiError.NOT_FOUND, "评论已删除");
            }
            String origin = ActionRequest.text(replied, "originCommentId");
            comment.addProperty("replyUserId", ActionRequest.text(replied, "userId"));
            comment.addProperty("replyCommentId", ActionRequest.text(replied, "id"));
            comment.addProperty("originCommentId", origin != null ? origin : ActionRequest.text(replied, "id"));
        } else if (type != COMMENT) {
            throw new ApiError(ApiError.BAD_REQUEST, "unknown commentType: " + type);
        }
        comment.addProperty("createTime", System.currentTimeMillis());
        request.state.insert("comments", comment);
        JsonArray created = new JsonArray();
        created.add(comment(request, comment, post));
        return created;
    }

    private JsonElement cancelComment(ActionRequest request) {
        JsonObject comment = request.state.find("comments", "id", request.requireString("id"));
        if (comment == null) {
            throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
        }
        if (!request.requireUserId().equals(ActionRequest.text(comment, "userId"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的评论");
        }
        request.state.remove("comments", comment);
        for (JsonObject reply : request.state.where("comments", "originCommentId", ActionRequest.text(comment, "id"))) {
            request.state.remove("comments", reply);
        }
        return null;
    }

    private JsonElement commentPage(ActionRequest request) {
        JsonObject post = post(request, request.requireString("userFeedId"));
        List<JsonElement> records = new ArrayList<>();
        for (JsonObject comment : oldestFirst(request.state.where("comments", "postId", ActionRequest.text(post, "id")))) {
            if (type(comment) != COMMENT) {
                continue;
            }
            JsonObject record = comment(request, comment, post);
            List<JsonObject> replies = oldestFirst(request.state.where("comments", "originCommentId", ActionRequest.text(comment, "id")));
            JsonArray shown = new JsonArray();
            if (!replies.isEmpty()) {
                shown.add(comment(request, replies.get(0), post));
            }
            record.addProperty("commentReplyCount", replies.size());
            record.add("commentReplyList", shown);
            records.add(record);
        }
        return request.page("curPage", "pageSize", 20).records(records);
    }

    private JsonElement replyPage(ActionRequest request) {
        JsonObject origin = request.state.find("comments", "id", request.requireString("originalCommentId"));
        if (origin == null) {
            throw new ApiError(ApiError.NOT_FOUND, "评论已删除");
        }
        JsonObject post = request.state.find("posts", "id", ActionRequest.text(origin, "postId"));
        List<JsonElement> records = new ArrayList<>();
        for (JsonObject reply : oldestFirst(request.state.where("comments", "originCommentId", ActionRequest.text(origin, "id")))) {
            records.add(comment(request, reply, post));
        }
        return request.page("curPage", "pageSize", 10).records(records);
    }

    private JsonElement unReadNum(ActionRequest request) {
        String userId = request.requireUserId();
        int count = 0;
        for (JsonObject post : request.state.where("posts", "userId", userId)) {
            String postId = ActionRequest.text(post, "id");
            for (String collection : new String[]{"postPrefers", "comments"}) {
                for (JsonObject record : request.state.where(collection, "postId", postId)) {
                    count += userId.equals(ActionRequest.text(record, "userId")) ? 0 : 1;
                }
            }
        }
        JsonObject unread = new JsonObject();
        unread.addProperty("unReadNum", count);
        return unread;
    }

    private JsonElement subscribedHouses(ActionRequest request) {
        List<JsonObject> subscriptions = request.state.where("subscriptions", "userId", request.requireUserId());
        subscriptions.sort(Comparator.comparingLong((JsonObject s) -> s.has("time") ? s.get("time").getAsLong() : 0).reversed());
        List<JsonElement> houses = new ArrayList<>();
        for (JsonObject subscription : subscriptions) {
            JsonObject house = request.state.find("catHouses", "id", ActionRequest.text(subscription, "catHouseId"));
            if (house != null) {
                JsonObject model = new JsonObject();
                model.addProperty("id", ActionRequest.text(house, "id"));
                model.addProperty("name", ActionRequest.text(house, "name"));
                model.addProperty("address", ActionRequest.text(house, "address"));
                houses.add(model);
            }
        }
        return request.page("curPage", "pageSize", 20).records(houses);
    }

    private JsonElement uploadConfig(ActionRequest request) {
        String url = System.getProperty(BackendServer.URL_PROPERTY);
        if (url == null) {
            throw new ApiError(ApiError.SERVER_ERROR, "upload store not running");
        }
        String securityToken = UUID.randomUUID().toString();
        SECURITY_TOKENS.add(securityToken);
        JsonObject token = new JsonObject();
        token.addProperty("endPoint", url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
        token.addProperty("bucketName", BUCKET);
        token.addProperty("accessKeyId", "STS." + request.requireUserId());
        token.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("securityToken", securityToken);
        return token;
    }

    /** The upload store: PUT /BUCKET/key with a security token given out by uploadConfig. */
    static void handleUpload(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String key = exchange.getRequestURI().getPath().substring(BUCKET.length() + 2);
            String securityToken = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            int status;
            Map<String, String> headers = new HashMap<>();
            // Only PutObject is served: any other method gets 405, whereas OSS also answers GET,
            // HEAD, DELETE and other object requests on the same path.
            if (!"PUT".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (securityToken == null || !SECURITY_TOKENS.contains(securityToken)) {
                status = 403;
            } else if (key.isEmpty()) {
                status = 400;
            } else {
                byte[] bytes = in.readAllBytes();
                OBJECTS.put(key, bytes);
                headers.put("ETag", "\"" + md5(bytes) + "\"");
                status = 200;
            }
            headers.put("x-oss-request-id", UUID.randomUUID().toString());
            headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            // Every response here is sent with no body, so a 403 or 400 comes back without the XML
            // error document, carrying an error code and message, that OSS returns with its error
            // statuses.
            exchange.sendResponseHeaders(status, -1);
        } finally {
            exchange.close();
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A post in the fields of PetCircleFeedListRecord. */
    private static JsonObject feedRecord(ActionRequest request, JsonObject post) {
        BackendState state = request.state;
        String postId = ActionRequest.text(post, "id");
        String authorId = ActionRequest.text(post, "userId");
        JsonObject author = state.find("users", "id", authorId);
        JsonObject record = new JsonObject();
        record.addProperty("id", postId);
        record.addProperty("content", ActionRequest.text(post, "content"));
        record.addProperty("contentType", post.has("contentType") ? post.get("contentType").getAsInt() : 1);
        record.addProperty("sendUserId", authorId);
        record.addProperty("nickname", author == null ? "" : ActionRequest.text(author, "nickname"));
        record.addProperty("avatar", author == null ? null : ActionRequest.text(author, "avatar"));
        record.addProperty("isSelf", authorId.equals(request.userId()) ? 1 : 0);
        record.add("tags", post.has("tags") ? post.get("tags").deepCopy() : new JsonArray());
        JsonArray pictures = new JsonArray();
        for (JsonElement url : post.has("pictures") ? post.getAsJsonArray("pictures") : new JsonArray()) {
            JsonObject picture = new JsonObject();
            picture.addProperty("url", url.getAsString());
            pictures.add(picture);
        }
        record.add("picture", pictures);
        JsonArray videos = new JsonArray();
        for (JsonElement url : post.has("videos") ? post.getAsJsonArray("videos") : new JsonArray()) {
            JsonObject video = new JsonObject();
            video.addProperty("url", url.getAsString());
            video.addProperty("coverUrl", ActionRequest.text(post, "videoCover"));
            video.addProperty("orientation", ActionRequest.text(post, "videoOrientation"));
            videos.add(video);
        }
        record.add("videos", videos);
        List<JsonObject> prefers = state.where("postPrefers", "postId", postId);
        boolean liked = false;
        for (JsonObject prefer : prefers) {
            liked |= ActionRequest.text(prefer, "userId").equals(request.userId());
        }
        record.addProperty("preferCount", prefers.size());
        record.add("feedPreferList", likers(state, postId, LIKERS));
        record.addProperty("isPrefer", liked ? 1 : 0);
        List<JsonObject> comments = newestFirst(state.where("comments", "postId", postId));
        record.addProperty("commentCount", comments.size());
        JsonArray shown = new JsonArray();
        for (JsonObject comment : comments.subList(0, Math.min(HOME_COMMENTS, comments.size()))) {
            shown.add(comment(request, comment, post));
        }
        record.add("feedCommentList", shown);
        JsonObject house = state.find("catHouses", "id", ActionRequest.text(post, "catHouseId"));
        if (house != null) {
            record.addProperty("catHouseId", ActionRequest.text(house, "id"));
            record.addProperty("catHouseName", ActionRequest.text(house, "name"));
        }
        if (post.has("createTime")) {
            record.addProperty("createTime", post.get("createTime").getAsLong());
        }
        return record;
    }

    /** A comment in the fields of PetCircleFeedCommentEntity. */
    private static JsonObject comment(ActionRequest request, JsonObject comment, JsonObject post) {
        BackendState state = request.state;
        String userId = ActionRequest.text(comment, "userId");
        JsonObject user = state.find("users", "id", userId);
        JsonObject entity = new JsonObject();
        entity.addProperty("id", ActionRequest.text(comment, "id"));
        entity.addProperty("userFeedId", ActionRequest.text(comment, "postId"));
        entity.addProperty("feedUserId", post == null ? "" : ActionRequest.text(post, "userId"));
        entity.addProperty("commentType", type(comment));
        entity.addProperty("commentUserId", userId);
        entity.addProperty("userName", user == null ? "" : ActionRequest.text(user, "nickname"));
        entity.addProperty("avatar", user == null ? null : ActionRequest.text(user, "avatar"));
        String replyUserId = ActionRequest.text(comment, "replyUserId");
        if (replyUserId != null) {
            JsonObject replyUser = state.find("users", "id", replyUserId);
            entity.addProperty("replyUserId", replyUserId);
            entity.addProperty("replyUserName", replyUser == null ? "" : ActionRequest.text(replyUser, "nickname"));
        }
        entity.addProperty("originCommentId", ActionRequest.text(comment, "originCommentId"));
        entity.addProperty("content", ActionRequest.text(comment, "content"));
        if (comment.has("createTime")) {
            entity.addProperty("createTime", comment.get("createTime").getAsLong());
        }
        entity.addProperty("isSelf", userId.equals(request.userId()) ? 1 : 0);
        return entity;
    }

    private static JsonArray likers(BackendState state, String postId, int max) {
        JsonArray likers = new JsonArray();
        for (JsonObject prefer : state.where("postPrefers", "postId", postId)) {
            if (likers.size() == max) {
                break;
            }
            JsonObject user = state.find("users", "id", ActionRequest.text(prefer, "userId"));
            JsonObject liker = new JsonObject();
            liker.addProperty("userId", ActionRequest.text(prefer, "userId"));
            liker.addProperty("nickname", user == null ? "" : ActionRequest.text(user, "nickname"));
            liker.addProperty("avatar", user == null ? null : ActionRequest.text(user, "avatar"));
            likers.add(liker);
        }
        return likers;
    }

    private static JsonObject post(ActionRequest request, String postId) {
        JsonObject post = request.state.find("posts", "id", postId);
        if (post == null) {
            throw new ApiError(ApiError.NOT_FOUND, "动态已删除");
        }
        return post;
    }

    private static JsonObject ownPost(ActionRequest request, String postId) {
        JsonObject post = post(request, postId);
        if (!request.requireUserId().equals(ActionRequest.text(post, "userId"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的动态");
        }
        return post;
    }

    private static int type(JsonObject comment) {
        return comment.has("commentType") ? comment.get("commentType").getAsInt() : COMMENT;
    }

    private static long time(JsonObject record) {
        return record.has("createTime") ? record.get("createTime").getAsLong() : 0;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong(CircleActions::time).reversed());
        return sorted;
    }

    private static List<JsonObject> oldestFirst(List<JsonObject> records) {
        List<JsonObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingLong(CircleActions::time));
        return sorted;
    }
}
