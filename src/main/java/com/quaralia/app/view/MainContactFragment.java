/*
 * Shows the contacts home tab: rows for the organization, the user's department, chat groups and
 * their device, a search bar that opens the shared search page, and a list of recent contacts.
 * Setup runs in onActivityCreated, which inflates the binding, registers with EventBus, gets the
 * presenter from the factory, builds the views and then starts the presenter. Each onResume asks
 * the presenter for recent contacts again, and the presenter answers through showRecentContact or
 * getRecentFailed. Row clicks are handed back to the presenter by position. EventBus messages
 * change the status bar icon tone or re-check whether the IM rows show.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.databinding.WplMainContactFragmentBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.app.util.Constants;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.util.UIWidgetExtKt;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.util.common.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.baseactivity.control.FrmSearchBar;
import com.quaralia.ui.component.search.CommonSearchActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人首页
 */
@Deprecated
public class MainContactFragment extends BaseMainFragment {

    protected WplMainContactFragmentBinding binding;
    protected FrmSearchBar searchBar;
    protected MainContactPresenter presenter;
    protected ContactRecentUserAdapter recentUserAdapter;
    /**
     * Last IM plugin name applied by showOrHideGroup: null means nothing has been applied yet and
     * empty means there is no plugin. The group and device rows are only re-evaluated when the
     * name differs from this value.
     */
    protected String currentImPluginName;

    public FrmSearchBar getSearchBar() {
        return searchBar;
    }

    public MainContactPresenter getPresenter() {
        return presenter;
    }

    public ContactRecentUserAdapter getRecentUserAdapter() {
        return recentUserAdapter;
    }

    public String getCurrentImPluginName() {
        return currentImPluginName;
    }


    public static MainContactFragment newInstance() {
        // Built through the router by path, so the instance is whatever the router maps to
        // "/fragment/maincontact". The cast fails if that path maps to another type.
        return (MainContactFragment) PageRouter.getsInstance().build("/fragment/maincontact").navigation();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = WplMainContactFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // Reset to null so the first showOrHideGroup call in initView always sees a change for any
        // non-empty plugin name and applies visibility.
        currentImPluginName = null;
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created before initView because the listeners set there call the presenter. start runs
        // last so its callbacks find the binding and views ready.
        presenter = (MainContactPresenter) F.presenter.newInstance("MainContactPresenter", pageControl, this);

        initView();


        presenter.start();
    }


    @Override
    public void initView() {
        super.initView();
        getNbViewHolder().nbRightIvs[0].setImageResource(R.mipmap.contact_nav_offline);
        getNbViewHolder().nbRightIvs[0].clearColorFilter();
        // The offline button in the first right slot shows only when the contact_offline string
        // resource is exactly "1".
        if (TextUtils.equals(pageControl.getActivity().getString(R.string.contact_offline), "1")) {
            getNbViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
        } else {
            getNbViewHolder().nbRightIvs[0].setVisibility(View.GONE);
        }

        showOrHideGroup();
        initSearchBar();

        setTitle(getString(R.string.tab_contact));
        setNbLeftShowHeader();
        binding.contactRecentUser.setNestedScrollingEnabled(false);
        binding.contactRecentUser.setHasFixedSize(true);
        binding.contactRecentUser.setLayoutManager(new LinearLayoutManager(getContext()));

        // Pull-to-refresh is off for the user. The listener reloads recent contacts, and both
        // showRecentContact and getRecentFailed end the refresh.
        binding.customRefreshLayout.setEnableRefresh(false);
        binding.customRefreshLayout.setOnRefreshListener(refreshlayout -> presenter.requestRecentContact());
        setOnClickListeners();
        showDrawParent();
    }

    public void initSearchBar() {
        searchBar = new FrmSearchBar(pageControl);
        UIWidgetExtKt.setAppSearchBarStyle(searchBar);

        // The hint text depends on whether IM is authorized.
        if (IMAuthUtil.getInstance().isIMAuth()) {
            searchBar.etKeyWord.setHint(getString(R.string.search_contact_hint));
        } else {
            searchBar.etKeyWord.setHint(getString(R.string.search_contact_hint1));
        }
        searchBar.setOnClick((View.OnClickListener) v -> {
            // Opens the search page with TAG 4 and an empty keyword. fromSearchPage is true only
            // when the host context is a CommonSearchActivity.
            PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .withInt("TAG", 4)
                    .withString("search_keyword", "")
                    .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                    .navigation(getActivity());
        });

    }

    @Override
    public void setTitle(String title) {
        setFragmentBoldTitle(pageControl.getNbBar().getViewHolder().nbLeftTv2, title);
    }

    public void setOnClickListeners() {
        binding.clContactOrg.setOnClickListener(v -> {
            // ContactActivity.go gets 0 for the organization row and 1 for the my-department row.
            ContactActivity.go(getContext(), 0);
        });
        binding.clContactMyDept.setOnClickListener(v -> {
            ContactActivity.go(getContext(), 1);
        });
        binding.clContactMyGroup.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/chatgroup").navigation(getContext());
        });
        binding.clContactDevice.setOnClickListener(v -> {
            presenter.goChatMyDevice();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed each time the tab returns to the
        // foreground.
        presenter.requestRecentContact();
    }

    public void showRecentContact(List<Map<String, String>> data) {

        // INVISIBLE rather than GONE keeps the tip's space in the layout when the list is empty.
        if (data.isEmpty()) {
            binding.tvContactRecentTip.setVisibility(View.INVISIBLE);
        } else {
            binding.tvContactRecentTip.setVisibility(View.VISIBLE);
        }
        if (binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
        }
        // The first call builds the adapter around this list. Later calls ignore the data argument
        // and only notify, so new data shows only if the presenter updates that same list object.
        if (recentUserAdapter == null) {
            recentUserAdapter = refreshVerticalAdapter(data);

            recentUserAdapter.setItemLongClickListener((parent, v, position) -> {
                // Long presses are ignored once the hosting activity is finishing.
                if (getActivity().isFinishing())
                    return;
                presenter.longClickRecentContact(position);
            });
        } else {

            // Re-attaches the adapter if the RecyclerView holds a different one or none.
            if (binding.contactRecentUser.getAdapter() != recentUserAdapter) {
                binding.contactRecentUser.setAdapter(recentUserAdapter);
            }
            recentUserAdapter.notifyDataSetChanged();
        }
    }

    public ContactRecentUserAdapter refreshVerticalAdapter(List<Map<String, String>> data) {
        // The adapter comes from the factory by name. Item clicks pass only the position to the
        // presenter, which resolves the contact itself.
        ContactRecentUserAdapter am = (ContactRecentUserAdapter) F.adapter.newInstance("ContactRecentUserAdapter", getContext(), data);
        am.setItemClickListener((parent, view, position) -> {
            presenter.clickRecentContact(position);
        });
        binding.contactRecentUser.setAdapter(am);
        return am;
    }

    public void getRecentFailed(String msg) {
        if (binding.customRefreshLayout != null) {
            binding.customRefreshLayout.finishRefresh();
        }
        toast(msg);
    }

    @Override
    public void onNbRight(View view, int position) {
        super.onNbRight(view, position);
        switch (position) {
            case 0:
            	// Position 0 is the offline button configured in initView.
            	FrmFragmentActivity.go(pageControl.getContext(), OfflineContactFragment.class);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(MessageEvent event) {
        super.onReceiveMsg(event);
        // Event 4097 applies only when its "android" entry equals this fragment's route.
        // bartxtcolor is then parsed with 0 as the fallback: "1" gives dark icons, while "0" or an
        // unparsable value gives light ones.
        if (4097 == event.type) {
            if (event.data != null && TextUtils.equals(String.valueOf(event.data.get("android")), "/fragment/maincontact")) {
                int baseWeb = StringUtil.parse2int(event.data.get("bartxtcolor"), 0);
                pageControl.setStatusBarFontIconDark(baseWeb == 0 ? false : true);
            }
        } else if (Constants.TYPE_IM_SHOW_HIDE == event.type) {
            showOrHideGroup();
        }
    }

    /**
     * 是否开通IM
     */
    public void showOrHideGroup() {
        // An empty plugin name always hides both IM rows and records "". A non-empty name shows
        // them only if IM is also authorized.
        String imPluginName = IMAuthUtil.getInstance().getImPluginName();
        if (TextUtils.isEmpty(imPluginName)) {
            binding.clContactMyGroup.setVisibility(View.GONE);
            binding.clContactDevice.setVisibility(View.GONE);
            currentImPluginName = "";
        } else {
            // An unchanged name skips the update, so a change in authorization alone does not
            // alter the rows until the plugin name changes.
            if (!TextUtils.equals(currentImPluginName, imPluginName)) {
                currentImPluginName = imPluginName;
                if (IMAuthUtil.getInstance().isIMAuth()) {
                    binding.clContactMyGroup.setVisibility(View.VISIBLE);
                    binding.clContactDevice.setVisibility(View.VISIBLE);
                } else {
                    binding.clContactMyGroup.setVisibility(View.GONE);
                    binding.clContactDevice.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated, so the destroyed view stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (pageControl != null) {
            // Cleared only after the presenter has been told to destroy, so the fragment no longer
            // holds the page control.
            pageControl = null;
        }
    }

}
