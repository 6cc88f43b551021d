package com.quaralia.core.db;

/** Config keys kept per user. */
public class FrmConfigKeys {
    /** "1" when the incoming-call caller ID is switched on for that user. */
    public static String SET_ComingCall(String loginId) {
        return "SET_ComingCall_" + loginId;
    }
}
