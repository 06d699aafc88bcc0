package app.common;

import java.io.IOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // The mapper is configured once here, before any fromJson call. JSON fields with no
        // matching property are skipped instead of failing the parse.
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static final <T> T fromJson(final String json, final TypeReference<T> typeRef) throws IOException {
        return MAPPER.readValue(json, typeRef);
    }

}
