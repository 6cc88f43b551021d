package com.quaralia.ui.component.lockpattern.util.constant;

/**
 * Action codes of the lock screens.
 */
public class Constant {
    /** The fingerprint screen checks the user (app lock). */
    public static final int RequestCodeCheckFinger = 0x3001;
    /** The gesture screen checks the user (app lock). */
    public static final int RequestCodeCheckGesture = 0x3002;
    /** A gesture is being created. */
    public static final int RequestCodeCreateGesture = 0x3003;
}
