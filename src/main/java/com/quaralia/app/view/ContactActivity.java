/*
 * Contact-directory screen: the static go methods open it through the router with a "type" extra
 * and, for one department, its guid and name. onCreate picks the title from that type. initView
 * adds a home icon and a search bar, then places a ContactFragment built from the same extras into
 * the base content area. The back key goes to the fragment first.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;
import com.quaralia.app.util.UIWidgetExtKt;
import com.quaralia.core.util.EpointUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.app.util.ViewUtilKt;
import com.quaralia.ui.widget.NbImageView;

/**
 * 通讯录
 */
public class ContactActivity extends FrmBaseActivity {

    /**
     * Set in initView and cleared in onDestroy.
     */
    protected FrmSearchBar searchBar;
    protected ContactFragment contactFragment;

    public FrmSearchBar getSearchBar() {
        return searchBar;
    }

    public ContactFragment getContactFragment() {
        return contactFragment;
    }

    /**
     * 打开新Activity
     *  @param context
     * @param ouguid
     * @param ouname
     */
    public static void go(Context context, String ouguid, String ouname) {
        // Passes type 3, which the title switch in onCreate handles as the default case.
        PageRouter.getsInstance().build("/activity/contact")
                .withString("ouguid", ouguid).withString("ouname", ouname).withInt("type", 3)
                .navigation(context);

    }

    /**
     * 打开新Activity
     *
     * @param context
     * @param type    0联系组织、1 我的部门
     */
    public static void go(Context context, int type) {
        PageRouter.getsInstance().build("/activity/contact")
                .withInt("type", type)
                .navigation(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, which gives the org_topou title.
        int type = getIntent().getIntExtra("type", 0);
        int resId;
        // Case order inside a switch does not affect matching: 0 gives org_topou, 1 gives
        // choose_person_mydept, and any other value, such as the 3 sent with an ouguid, gives
        // tab_contact.
        switch (type) {
            case 1:
                resId = R.string.choose_person_mydept;
                break;
            default:
                resId = R.string.tab_contact;
                break;
            case 0:
                resId = R.string.org_topou;
                break;
        }
        setTitle(resId);
        initView();
    }

    public void initView() {
        NbImageView nbIv = pageControl.getNbBar().getViewHolder().nbRightIvs[0];
        // Loads the home icon into the first right-hand slot of the navigation bar, using the
        // application context for Glide.
        Glide.with(EpointUtil.getApplication())
                .asBitmap()
                .apply(RequestOptions.centerCropTransform())
                .load(Integer.valueOf(R.mipmap.contacts_nav_btn_backhome))
                .into(nbIv);
        nbIv.clearColorFilter();
        nbIv.setContentDescription(getString(R.string.contact_back_home));

        // Tapping the icon routes to the main activity with a slide-in-from-right transition.
        nbIv.setOnClickListener(view -> {
            PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(ContactActivity.this.getActivity());
        });
        nbIv.setVisibility(View.VISIBLE);
        pageControl.getNbBar().hideLine();
        searchBar = new FrmSearchBar(pageControl);
        LinearLayout ll = searchBar.rlSearch.findViewById(R.id.llSearch);
        ViewUtilKt.setViewDpMargin(ll, 20, Gravity.START);
        ViewUtilKt.setViewDpMargin(ll, 20, Gravity.END);
        UIWidgetExtKt.setAppSearchBarStyle(searchBar);
        UIWidgetExtKt.setColor(searchBar, ContextCompat.getColor(EpointUtil.getApplication(), R.color.main_fragment_grey_background), Color.WHITE);
        searchBar.etKeyWord.setHint(getString(R.string.search_contact_dept_hint));
        searchBar.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the common search page with an empty keyword and TAG 0; fromSearchPage is
                // true only when this context is a CommonSearchActivity.
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation(ContactActivity.this.getActivity());
            }
        });

        findViewById(R.id.baseContent).setBackgroundResource(R.color.base_bg);
        // The fragment gets the same type, ouguid and ouname extras the activity was opened with;
        // the ouguid and ouname may be null when the type-only go was used.
        contactFragment = ContactFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("ouguid"), getIntent().getStringExtra("ouname"), true);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.baseContent, contactFragment)
                .commit();
    }


    @Override
    public void onBackPressed() {
        // The fragment handles back first, for example to step up a level; the activity closes
        // only when the fragment returns false.
        if (contactFragment != null && contactFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (searchBar != null) {
            searchBar = null;
        }

        if (pageControl != null) {
            pageControl = null;
        }
    }

}
