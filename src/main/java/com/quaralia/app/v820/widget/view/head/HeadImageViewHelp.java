/*
 * Placeholder avatar text and colour both come from the same trimmed last two characters, so equal
 * names give equal text and colour.
 */
package com.quaralia.app.v820.widget.view.head;

/**
 * 默认头像色块：名称取最后两个字，背景色由名称决定（同名同色）
 */
public class HeadImageViewHelp {
    private static final int[] COLORS = {0xFF2E6BE5, 0xFF1EB27A, 0xFFF5A623, 0xFFE5574B, 0xFF7B61FF, 0xFF13A8C2};

    public static String obtainImageFontText(String name) {
        if (name == null) {
            return "";
        }
        String text = name.trim();
        // E.g. " abcd " trims to "abcd" and yields "cd"; names of two characters or fewer are
        // returned whole.
        return text.length() > 2 ? text.substring(text.length() - 2) : text;
    }

    public static int obtainImageFontBackgroundColorInt(String name) {
        return COLORS[Math.abs(obtainImageFontText(name).hashCode()) % COLORS.length];
    }
}
