/*
 * Opens a screen whose whole page is one fragment. go packs the fragment's class name and optional
 * arguments into the intent. onCreate hides the base nav bar, sets a bare frame as the layout, and
 * creates the fragment through the FragmentManager's factory only on first creation.
 */
package com.quaralia.ui.baseactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.quaralia.ui.R;

/**
 * Hosts one fragment, named by class in the intent, as the whole page. The fragment brings its
 * own nav bar, so the activity's is hidden.
 */
public class FrmFragmentActivity extends FrmBaseActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    public static void go(Context context, Class<? extends Fragment> fragment) {
        go(context, fragment, null);
    }

    public static void go(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, FrmFragmentActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getName())
                .putExtra(EXTRA_ARGS, args);
        // A non-Activity context such as the application context has no task to join, so
        // startActivity needs NEW_TASK there or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNbBar().hide();
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets the FragmentManager find the container again when it restores the
        // fragment after recreation.
        container.setId(R.id.ui_fragment_container);
        setLayout(container);
        // After recreation the FragmentManager restores the fragment itself, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            // The arguments are null when the two-argument go was used.
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }
}
