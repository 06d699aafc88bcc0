/*
 * Null-safe test that a list has at least one element.
 */
package app.util;

import java.util.List;

public class ListUtils {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
