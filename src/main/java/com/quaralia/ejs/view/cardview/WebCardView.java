package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.view.Epth5OfflineEjsFragment;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ui.widget.card.CardView;

/**
 * A card whose body is an EJS page (without navigation bar); JS calls from it see this card as
 * their fragment's card view.
 */
public class WebCardView extends CardView {
    protected EJSFragment fragment;

    public WebCardView(Context context) {
        super(context);
    }

    public void addEJSContent(FragmentManager fragmentManager, EJSBean bean, int contentHeight) {
        addContent(fragmentManager, EJSFragment.newInstance(bean), contentHeight);
    }

    /**
     * Like addEJSContent, for a page address that may be an applet address.
     */
    public void addEpth5EJSContent(FragmentManager fragmentManager, EJSBean bean, int contentHeight) {
        addContent(fragmentManager, Epth5OfflineEjsFragment.newInstance(bean), contentHeight);
    }

    private void addContent(FragmentManager fragmentManager, EJSFragment page, int contentHeight) {
        FrameLayout container = new FrameLayout(getContext());
        container.setId(View.generateViewId());
        rlCardBody.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCardContentHeight(contentHeight);
        page.setCardView(this);
        fragment = page;
        fragmentManager.beginTransaction().add(container.getId(), page).commit();
    }

    /**
     * Loads the page again.
     *
     * @return false when the card has no page shown yet
     */
    public boolean refreshData() {
        if (fragment == null || fragment.getEjsWebView() == null) {
            return false;
        }
        fragment.getEjsWebView().reload();
        return true;
    }
}
