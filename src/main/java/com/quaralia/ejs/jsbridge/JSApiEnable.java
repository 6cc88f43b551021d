package com.quaralia.ejs.jsbridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Per module, the method names (or "*" for all) with a special availability.
 */
public class JSApiEnable {
    /** Callable without login; every other method needs a logged-in user. */
    public static final Map<String, Set<String>> PUBLIC_EXPOSED_API = new HashMap<>();
    /** System-level (advanced) methods. */
    public static final Map<String, Set<String>> SYSTEM_LEVEL_LIST = new HashMap<>();
    /** Not callable from an applet page. */
    public static final Map<String, Set<String>> EPTH5_UNABLE_LIST = new HashMap<>();
    /** Not callable from a web card. */
    public static final Map<String, Set<String>> CARD_UNABLE_LIST = new HashMap<>();

    static boolean listed(Map<String, Set<String>> map, String module, String method) {
        Set<String> set = map.get(module);
        return set != null && (set.contains(method) || set.contains("*"));
    }
}
