package com.quaralia.app.view;

import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;

/**
 * Gesture creation of the app's security settings (the framework screen, listed among the pages
 * that show no applet float).
 */
public class SecurityCreateGestureActivity extends CreateGestureActivity {
}
