/*
 * Part of the backend stand-in (see BackendServer): everything the server knows, in memory.
 * Collections of JSON records by name ("users", "catHouses", "blocks", ...; see
 * backend/seed.json), loaded from the seed and changed by the actions, plus the login sessions
 * and the SMS codes sent. Handlers run under this object's lock (Actions.dispatch); callers
 * outside a handler (tests) lock it themselves when they change it.
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class BackendState {
    public static final String SEED_RESOURCE = "/backend/seed.json";
    static final long SMS_CODE_TTL_MILLIS = 5 * 60 * 1000;

    private final JsonObject collections;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    public BackendState(Reader seed) {
        collections = JsonParser.parseReader(seed).getAsJsonObject();
    }

    /** A fresh state from the shipped seed data. */
    public static BackendState fromSeed() {
        try (InputStream in = BackendState.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("seed data missing: " + SEED_RESOURCE);
            }
            return new BackendState(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The records of a collection, in stored order; they are live, changes to them are kept. */
    public synchronized List<JsonObject> list(String collection) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : array(collection)) {
            records.add(element.getAsJsonObject());
        }
        return records;
    }

    /** The first record whose field equals value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject record : list(collection)) {
            if (Objects.equals(ActionRequest.text(record, field), value)) {
                return record;
            }
        }
        return null;
    }

    /** The records whose field equals value, in stored order. */
    public synchronized List<JsonObject> where(String collection, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : list(collection)) {
            if (Objects.equals(ActionRequest.text(record, field), value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** Appends a record, giving it a new "id" when it has none; returns it. */
    public synchronized JsonObject insert(String collection, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextId(collection));
        }
        array(collection).add(record);
        return record;
    }

    /** Removes that very record (not an equal one). */
    public synchronized boolean remove(String collection, JsonObject record) {
        JsonArray records = array(collection);
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) == record) {
                records.remove(i);
                return true;
            }
        }
        return false;
    }

    /** An id not yet used in the collection: its first letter and a number ("catHouses" -> "c4"). */
    public synchronized String nextId(String collection) {
        String prefix = collection.substring(0, 1);
        for (int n = array(collection).size() + 1; ; n++) {
            if (find(collection, "id", prefix + n) == null) {
                return prefix + n;
            }
        }
    }

    /** Opens a session for the user and returns its token. */
    public synchronized String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The user of a session token, or null for none, an unknown or an ended one. */
    public synchronized String userIdForToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Makes a new 6-digit code for the mobile number, replacing any earlier one. */
    public synchronized String issueSmsCode(String mobile, long now) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new SmsCode(code, now + SMS_CODE_TTL_MILLIS));
        return code;
    }

    /** The code last sent to the mobile number and not used yet (what the user reads on the phone). */
    public synchronized String lastSmsCode(String mobile) {
        SmsCode sent = smsCodes.get(mobile);
        return sent == null ? null : sent.code;
    }

    /** True if code is the live code of the mobile number; it is then used up. */
    public synchronized boolean useSmsCode(String mobile, String code, long now) {
        SmsCode sent = smsCodes.get(mobile);
        if (sent == null || now > sent.expiresAt || !sent.code.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private JsonArray array(String collection) {
        JsonElement found = collections.get(collection);
        if (found == null) {
            JsonArray created = new JsonArray();
            collections.add(collection, created);
            return created;
        }
        return found.getAsJsonArray();
    }
}
