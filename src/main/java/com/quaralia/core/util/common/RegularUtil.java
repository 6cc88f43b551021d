/*
 * Matches whole strings against three precompiled patterns, and a null string never matches. It
 * also masks the middle of a value for display by slicing the string. The masking methods index
 * without checks, so they expect input that has already passed the matching method.
 */
package com.quaralia.core.util.common;

import java.util.regex.Pattern;

/**
 * Checks for mobile numbers, e-mail addresses and office phone numbers, and masks them for display.
 */
public class RegularUtil {
    /**
     * Matches a '1' followed by exactly ten digits, eleven digits in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Matches an optional area code (0 plus two or three digits, then an optional dash), then
     * seven or eight digits, then an optional dash with one to six extension digits. For example,
     * 0512-66881234-12 matches.
     */
    private static final Pattern OFFICE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");

    public static boolean isMobileNum(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isTelephoneOffice(String s) {
        return s != null && OFFICE.matcher(s).matches();
    }

    /** 13812345678 -> 138****5678 */
    public static String mobileEncrypt(String s) {
        // Keeps the first three characters and everything from index 7: 13812345678 gives "138" +
        // "****" + "5678". The input needs at least seven characters.
        return s.substring(0, 3) + "****" + s.substring(7);
    }

    /** zhangsan@a.com -> z***@a.com */
    public static String emailEncrypt(String s) {
        int at = s.indexOf('@');
        // Keeps the first character and everything from '@', so the input must contain '@'.
        return s.charAt(0) + "***" + s.substring(at);
    }

    /** 0512-66881234 -> 0512-****1234: all digits but the area code and the last four are masked. */
    public static String TelephoneOfficeEncrypt(String s) {
        int dash = s.indexOf('-');
        // A dash at index 0, or no dash at all, masks from the start: "66881234" becomes
        // "****1234".
        int start = dash > 0 ? dash + 1 : 0;
        // Math.max stops end from falling before start when fewer than four characters follow the
        // dash. For "0512-123", start is 5 and end is max(5, 4) = 5, so nothing is masked.
        int end = Math.max(start, s.length() - 4);
        StringBuilder sb = new StringBuilder(s.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(end)).toString();
    }
}
