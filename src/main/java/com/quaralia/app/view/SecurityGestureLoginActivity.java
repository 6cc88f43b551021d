package com.quaralia.app.view;

import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

/**
 * Gesture lock screen used when the gesture switch comes from the platform
 * (VersionUtil.enableGestureNet); "/activity/securityGestureLoginActivity".
 */
public class SecurityGestureLoginActivity extends GestureLoginActivity {
}
