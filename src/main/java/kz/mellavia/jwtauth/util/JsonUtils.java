/*
 * Gives every caller the same ObjectMapper, configured once at class load; a configured
 * ObjectMapper may be shared across threads.
 */
package kz.mellavia.jwtauth.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The auth client's one ObjectMapper: it fills the model through its fields and ignores unknown
 * JSON fields.
 */
public final class JsonUtils {
    /**
     * Field visibility ANY lets Jackson write private fields that have no setter, such as
     * JwtTokenResult's accessToken and user.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getJsonMapper() {
        return JSON_MAPPER;
    }
}
