/*
 * Part of the stand-in for the maker's networking library (com.cytavel.networking.http.core):
 * the JSON of the gateway, with Jackson 1 (the models carry its annotations). A request model is
 * sent as its properties plus "action" (its @ActionValue when not set) and "token" (Fetch's
 * session token when not set); a reply is read into the declared type, unknown keys skipped.
 */
package com.cytavel.networking.http.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.JavaType;
import retrofit2.Converter;
import retrofit2.Retrofit;

final class GatewayConverter extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JavaType javaType = MAPPER.getTypeFactory().constructType(type);
        return body -> {
            try {
                return MAPPER.readValue(body.charStream(), javaType);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(JSON, MAPPER.writeValueAsBytes(toGatewayJson(value)));
    }

    static JsonNode toGatewayJson(Object model) throws IOException {
        JsonNode node = MAPPER.valueToTree(model);
        if (node instanceof ObjectNode) {
            ObjectNode body = (ObjectNode) node;
            String action = Fetch.actionOf(model.getClass());
            if (isEmpty(body.get("action")) && action != null) {
                body.put("action", action);
            }
            String token = Fetch.getToken();
            if (isEmpty(body.get("token")) && token != null) {
                body.put("token", token);
            }
        }
        return node;
    }

    private static boolean isEmpty(JsonNode value) {
        return value == null || value.isNull() || value.asText().isEmpty();
    }
}
