/*
 * Edits the home-page cards of one portal tab, with a favourites list that can be reordered by
 * dragging and a second list of other cards. onCreate needs portal and tab GUID extras and passes
 * them to the presenter it builds. It then prepares the nav bar and both lists and starts the
 * presenter, which supplies the cards through showOrderCards. The right nav button asks the
 * presenter to save. saveSuccess and the left nav button both finish with a result, and both
 * report to a plugin callback when the launch intent carries one.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.databinding.WplEditCardActivityBinding;
import com.quaralia.app.factory.F;
import com.quaralia.app.impl.IEditCard;
import com.quaralia.app.plugin.PluginEventManager;
import com.quaralia.app.widget.card.ModuleCardMovement;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.INbControl;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 首页卡片编辑页面
 *
 * @link EditCardActivity#goForResult(Fragment, String, String, int)
 */
public class EditCardActivity extends FrmBaseActivity implements IEditCard.IView {

    /**
     * Extra keys shared by goForResult, which writes them, and onCreate, which reads them.
     */
    public static final String PORTAL_GUID = "portalguid";
    public static final String TAB_GUID = "tabguid";
    protected WplEditCardActivityBinding binding;
    protected String tabGuid;
    protected IEditCard.IPresenter presenter;
    protected EditCardManagerAdapter favAdapter;
    protected EditCardManagerAdapter otherAdapter;
    private String portalGuid;
    public static final int REQUEST_CODE = 3;

    public IEditCard.IPresenter getPresenter() {
        return presenter;
    }

    public EditCardManagerAdapter getFavAdapter() {
        return favAdapter;
    }

    public EditCardManagerAdapter getOtherAdapter() {
        return otherAdapter;
    }

    public String getPortalGuid() {
        return portalGuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplEditCardActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        Intent intent = getIntent();
        portalGuid = intent.getStringExtra(PORTAL_GUID);
        tabGuid = intent.getStringExtra(TAB_GUID);
        // If either GUID is missing, the activity finishes before any presenter or view setup, so
        // presenter stays null.
        if (TextUtils.isEmpty(portalGuid) || TextUtils.isEmpty(tabGuid)) {
            toast(getString(R.string.params_error));
            finish();
            return;
        }
        // Here the presenter is created before initView, unlike the download page.
        presenter = initPresenter();
        initView();
        presenter.start();
    }

    public IEditCard.IPresenter initPresenter() {
        return (IEditCard.IPresenter) F.presenter.newInstance("EditCardPresenter", pageControl, this, portalGuid, tabGuid);
    }

    public void initView() {
        setTitle(getString(R.string.card_edit_title));
        INbControl.ViewHolder viewHolder = getNbViewHolder();
        // The first right nav slot is turned into a black "finish" button; onNbRight saves
        // whatever index is tapped.
        viewHolder.nbRightTvs[0].setText(getString(R.string.finish));
        viewHolder.nbRightTvs[0].setTextColor(Color.BLACK);
        viewHolder.nbRightTvs[0].setVisibility(View.VISIBLE);

        // Only sizing and scrolling are set here; layout managers and adapters are attached later
        // in showOrderCards.
        binding.rvFav.setHasFixedSize(true);
        binding.rvFav.setNestedScrollingEnabled(false);

        binding.rvOther.setHasFixedSize(true);
        binding.rvOther.setNestedScrollingEnabled(false);
    }

    @Override
    public void showOrderCards(List<ICardBean> favCards, List<ICardBean> otherCards) {

        // Each adapter is created once, on the first call, and wraps the list passed then; later
        // calls reuse it.
        if (favAdapter == null) {
            // The last argument is true for the favourites adapter and false for the other-cards
            // adapter.
            favAdapter = (EditCardManagerAdapter) F.adapter.newInstance("EditCardManagerAdapter",
                    pageControl.getContext(), favCards, true);
            favAdapter.setItemclickListener(presenter.getItemClickListener());
            binding.rvFav.setItemAnimator(new DefaultItemAnimator());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            binding.rvFav.setLayoutManager(linearLayoutManager);
            binding.rvFav.setAdapter(favAdapter);
        }

        if (otherAdapter == null) {
            otherAdapter = (EditCardManagerAdapter) F.adapter.newInstance("EditCardManagerAdapter",
                    pageControl.getContext(), otherCards, false);
            otherAdapter.setItemclickListener(presenter.getItemClickListener());
            binding.rvOther.setItemAnimator(new DefaultItemAnimator());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            binding.rvOther.setLayoutManager(linearLayoutManager);
            binding.rvOther.setAdapter(otherAdapter);
        }

        // Drag support is attached only to the favourites list, backed by the favCards list and
        // favAdapter.
        new ItemTouchHelper(new ModuleCardMovement<>(favCards, favAdapter, -1)).attachToRecyclerView(binding.rvFav);
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes both lists after the presenter changes their contents; both adapters exist
        // only after showOrderCards has run.
        otherAdapter.notifyDataSetChanged();
        favAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // The save result comes back through saveSuccess, which closes the page.
        presenter.saveData();
    }

    @Override
    public void saveSuccess() {
        // On a successful save the caller gets RESULT_OK and any plugin callback receives
        // isNeedRefresh = 1.
        setResult(RESULT_OK);
        finish();
        webApplyCallback(true);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        // Leaving via the left button returns RESULT_CANCELED and reports isNeedRefresh = 0 to any
        // plugin callback.
        setResult(RESULT_CANCELED);
        finish();
        webApplyCallback(false);
    }

    public static void goForResult(Fragment fragment, String portalGuid, String tabGuid, int requestCode) {
        // The result goes to the given fragment under the given request code.
        PageRouter.getsInstance().build("/activity/editcard").withString(PORTAL_GUID, portalGuid).withString(TAB_GUID, tabGuid).navigation(fragment, requestCode);
    }

    public void webApplyCallback(boolean isNeedRefresh) {
        // The callback runs only when the "plugincallback" extra is a non-empty String. Its id
        // first gets a success call with {"isNeedRefresh": 1 or 0} and is then cancelled.
        if (getIntent().getExtras().get("plugincallback") != null && getIntent().getExtras().get("plugincallback") instanceof String) {
            String plugincallback = (String) getIntent().getExtras().get("plugincallback");
            if (!TextUtils.isEmpty(plugincallback)) {
                JsonObject json = new JsonObject();
                json.addProperty("isNeedRefresh", isNeedRefresh ? 1 : 0);
                PluginEventManager.getInstance().successCallback(plugincallback, json);
                PluginEventManager.getInstance().cancelCallback(plugincallback);
            }
        }
    }
}
