/*
 * Activity that restores or reads its EJSBean, hides its own navigation bar, and sets orientation
 * and full screen from the bean. It places one EJSFragment, or an applet fragment when the intent
 * carries an applet address, in a container it creates. After recreation it reuses the fragment
 * the fragment manager restored instead of adding a second one. Activity results and the saved
 * bean also pass through here.
 */
package com.quaralia.ejs.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quaralia.app.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.common.Epth5Launcher;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.Serializable;

/**
 * Activity holding one EJS page: extra "bean" (EJSBean), or an applet (extra Epth5Launcher.EXTRA_URI).
 * The int extra "orientation" (an ActivityInfo.SCREEN_ORIENTATION_* value) overrides the bean's.
 * Activity results go on to the page.
 */
public class EJSWebLoader extends FrmBaseActivity {
    protected EJSBean bean;
    protected EJSFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEJSBean(savedInstanceState);
        pageControl.getNbBar().hide();
        // The intent's "orientation" extra wins. The bean's orientation is used only when that
        // extra is absent.
        setRequestedOrientation(getIntent().getIntExtra("orientation", bean.orientation));
        if (bean.pageStyle == 2) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.ejs_container);
        setLayout(container);
        // After recreation, a restored fragment already sits in the container. A new fragment is
        // created and added only when none is found.
        fragment = (EJSFragment) getSupportFragmentManager().findFragmentById(R.id.ejs_container);
        if (fragment == null) {
            Epth5UriBean applet = Epth5UriBean.parse(getIntent().getStringExtra(Epth5Launcher.EXTRA_URI));
            // When Epth5UriBean.parse gives null, a plain EJSFragment is used. Otherwise the
            // applet fragment gets the bean plus the optional detail extra.
            fragment = applet == null ? EJSFragment.newInstance(bean) : Epth5AppletsFragment.newInstance(bean,
                    new Epth5Bean(applet, (IEpth5DetailBean) getIntent().getSerializableExtra(Epth5Launcher.EXTRA_DETAIL)));
            getSupportFragmentManager().beginTransaction().add(R.id.ejs_container, fragment).commit();
        }
    }

    public void initEJSBean(Bundle savedInstanceState) {
        Serializable saved = savedInstanceState == null ? null : savedInstanceState.getSerializable("bean");
        if (saved == null) {
            saved = getIntent().getSerializableExtra("bean");
        }
        // Saved state is tried first, then the intent's "bean" extra. If neither is an EJSBean, a
        // bean is built from the applet address extra.
        bean = saved instanceof EJSBean ? (EJSBean) saved : new EJSBean(getIntent().getStringExtra(Epth5Launcher.EXTRA_URI));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved bean is what initEJSBean finds first when the activity is recreated.
        outState.putSerializable("bean", bean);
    }
}
