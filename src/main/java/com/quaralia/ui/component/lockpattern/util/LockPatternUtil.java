package com.quaralia.ui.component.lockpattern.util;

import com.quaralia.core.util.LocalKVUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Gesture lock settings: whether the lock is on ("1" under SET_Lockpattern()) and the SHA-256 of
 * the stored pattern, a sequence of cell indexes 0-8 of the 3x3 grid.
 */
public class LockPatternUtil {
    private static final String KEY_STATUS = "lockpattern_status";
    private static final String KEY_PATTERN = "lockpattern_hash";

    /**
     * Config key holding "1" while the gesture lock is on.
     */
    public static String SET_Lockpattern() {
        return KEY_STATUS;
    }

    public static void changeLockpatterStatus(String status) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY_STATUS, status);
    }

    public static boolean isLockpatternOpen() {
        return "1".equals(LocalKVUtil.INSTANCE.getConfigValue(KEY_STATUS));
    }

    /**
     * Turns the lock off and forgets the pattern.
     */
    public static void setLockpatterClose() {
        changeLockpatterStatus("0");
        LocalKVUtil.INSTANCE.setConfigValue(KEY_PATTERN, "");
    }

    public static boolean hasPattern() {
        String hash = LocalKVUtil.INSTANCE.getConfigValue(KEY_PATTERN);
        return hash != null && !hash.isEmpty();
    }

    public static void savePattern(List<Integer> cells) {
        LocalKVUtil.INSTANCE.setConfigValue(KEY_PATTERN, hash(cells));
    }

    public static boolean checkPattern(List<Integer> cells) {
        return hasPattern() && hash(cells).equals(LocalKVUtil.INSTANCE.getConfigValue(KEY_PATTERN));
    }

    static String hash(List<Integer> cells) {
        StringBuilder raw = new StringBuilder();
        for (int cell : cells) {
            raw.append(cell);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(raw.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
