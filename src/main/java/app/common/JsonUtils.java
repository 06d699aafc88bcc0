package app.common;

import java.io.IOException;

import y5.w_2;
import y5.z_2;

public class JsonUtils {
    private static final w_2 MAPPER = new w_2();

    static {
        // The mapper is configured once here, before any fromJson call. JSON fields with no
        // matching property are skipped instead of failing the parse.
        MAPPER.g(z_2.a_2.FAIL_ON_EMPTY_BEANS, false);

        MAPPER.f(y5.i_2.a_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static final <T> T fromJson(final String json, final p6.b_2<T> typeRef) throws IOException {
        return MAPPER.i(json, typeRef);
    }

}
