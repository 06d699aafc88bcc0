package app.util;

/**
 * Null-safe string checks. isEmpty treats only null and "" as empty; isBlank also treats text made
 * of whitespace as empty.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim strips spaces and control characters, so "  \t" counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * True only for a non-empty string of the digits 0-9.
     */
    public static boolean isNumber(String s) {
        // Only plain digits pass, so "-1", "1.5" and " 1" all fail.
        return isNotEmpty(s) && s.matches("[0-9]+");
    }
}
