// Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.utils): JSON to and from
// objects with Jackson 1 (unknown fields ignored). Both spellings: a(json, cls)/fromJson(json, cls).
package com.cytavel.publicbundle.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public final class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);

    private JsonUtils() {
    }

    /** The object read from the JSON text, or null when the text is empty or not that shape. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T a(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /** The object as JSON text, or "" when it can't be written. */
    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            return "";
        }
    }
}
