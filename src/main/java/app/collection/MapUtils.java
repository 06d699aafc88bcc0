package app.collection;

import java.util.Map;

/**
 * Null-safe map checks.
 */
public class MapUtils {

    /**
     * True for null or a map with no entries.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
