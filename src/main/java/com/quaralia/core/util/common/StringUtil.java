package com.quaralia.core.util.common;

public class StringUtil {

    /** 5 -> "05"; two or more digits are unchanged. */
    public static String formatLengthOf2(long value) {
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    public static boolean isInteger(String s) {
        return s != null && s.trim().matches("-?\\d+");
    }

    public static int parse2int(Object value) {
        return parse2int(value, 0);
    }

    /**
     * A number, or text holding an integer or a decimal ("1", "1.0"), as an int; anything else
     * gives the default.
     */
    public static int parse2int(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Removes every leading and trailing occurrence of cut: trim("//a/", "/") -> "a". */
    public static String trim(String s, String cut) {
        if (s == null || cut == null || cut.isEmpty()) {
            return s;
        }
        while (s.startsWith(cut)) {
            s = s.substring(cut.length());
        }
        while (s.endsWith(cut)) {
            s = s.substring(0, s.length() - cut.length());
        }
        return s;
    }
}
